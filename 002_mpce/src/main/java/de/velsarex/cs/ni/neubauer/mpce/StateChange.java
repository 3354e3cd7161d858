/*
 * Collects pending replacements: each old community edge maps to the new edges, with their data,
 * that take its place, and each old community maps to the communities that succeed it. An empty
 * map or set means the key is only removed. Entries are built with the replace and delete methods,
 * then State.applyStateChange removes every key, adds its values and hands this same object to
 * each listener.
 */
package de.velsarex.cs.ni.neubauer.mpce;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A set of community and community edge replacements
 */
public class StateChange {
    /**
     * Keyed by the edge being removed; on apply each value goes to putAll, so it must be a map,
     * not null.
     */
    public Map<Edge, Map<Edge,CommunityEdgeData>> communityEdgeReplacements;
    public Map<Community, Set<Community>> communityReplacements;

    public StateChange() {
        communityEdgeReplacements = new HashMap<>();
        communityReplacements = new HashMap<>();
    }

    public StateChange(Map<Edge, Map<Edge, CommunityEdgeData>> communityEdgeReplacements, Map<Community, Set<Community>> communityReplacements) {
        this.communityEdgeReplacements = communityEdgeReplacements;
        this.communityReplacements = communityReplacements;
    }

    /**
     * Adds an empty replacement only when the edge has none, so new edges already recorded for it
     * are kept.
     */
    public void deleteCommunityEdge(Edge edge) {
        if(!communityEdgeReplacements.containsKey(edge))
            communityEdgeReplacements.put(edge, new HashMap<>());
    }
    /**
     * Accumulates: two calls for the same old edge with different new edges leave both in one map.
     */
    public void replaceCommunityEdge(Edge edge, Edge newEdge, CommunityEdgeData ce) {
        Map<Edge, CommunityEdgeData> newCommunityEdges;
        if (!communityEdgeReplacements.containsKey(edge)) {
            newCommunityEdges = new HashMap<>();
            communityEdgeReplacements.put(edge, newCommunityEdges);
        }
        else {
            newCommunityEdges = communityEdgeReplacements.get(edge);
        }
        newCommunityEdges.put(newEdge, ce);
    }
    /**
     * Overwrites any earlier entry and stores the given map itself, so later edits to that map
     * show here.
     */
    public void replaceCommunityEdge(Edge edge, Map<Edge, CommunityEdgeData> newEdges) {
        communityEdgeReplacements.put(edge, newEdges);
    }
    public void deleteCommunity(Community community) {
        if (!communityReplacements.containsKey(community))
            communityReplacements.put(community, new HashSet<>());
    }
    /**
     * Like the edge version, repeated calls for one old community add to the same set.
     */
    public void replaceCommunity(Community oldCommunity, Community newCommunity) {
        Set<Community> newCommunities;
        if (!communityReplacements.containsKey(oldCommunity)) {
            newCommunities = new HashSet<>();
            communityReplacements.put(oldCommunity, newCommunities);
        } else {
            newCommunities = communityReplacements.get(oldCommunity);
        }
        newCommunities.add(newCommunity);
    }
    public void replaceCommunity(Community oldCommunity, Community newCommunity, Community newCommunity2) {
        Set<Community> newCommunities;
        if (!communityReplacements.containsKey(oldCommunity)) {
            newCommunities = new HashSet<>();
            communityReplacements.put(oldCommunity, newCommunities);
        } else {
            newCommunities = communityReplacements.get(oldCommunity);
        }
        newCommunities.add(newCommunity);
        newCommunities.add(newCommunity2);
    }
    /**
     * Replaces any earlier set for this community outright.
     */
    public void replaceCommunity(Community oldCommunity, Set<Community> newCommunities) {
        communityReplacements.put(oldCommunity, newCommunities);
    }

    @Override
    public String toString() {
        return String.format("[StateChange]\nCommunity replacements: %s\nCommunityEdge replacements: %s",communityReplacements, communityEdgeReplacements);
    }
}
