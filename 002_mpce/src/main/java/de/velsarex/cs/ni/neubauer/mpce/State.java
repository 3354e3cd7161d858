package de.velsarex.cs.ni.neubauer.mpce;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Represents the state of the data, stored as:
 * <ul>
 * <li>commEdges - community edges</li>
 * <li>nodeToCommunity - lookup table for finding the parent community for a given node</li>
 * <li>activeCommunities - a set of communities that are currently active (sufficient to describe the entire state along with commEdges)</li>
 * <li>stateChangeListeners - a set of StateChangeListeners that will be notified of any state changes</li>
 * </ul>
 */
public class State {
    public Model model;
    public Map<Edge, CommunityEdgeData> commEdges;
    /**
     * Per dimension, maps every node id in an active community's merge subtree, internal nodes
     * included, to that community. getCommunityEdges rebuilds it and expandCommunity patches it.
     */
    Map<Integer, Map<Integer, Community>> nodeToCommunity;
    Map<Integer, Set<Community>> activeCommunities;
    Set<StateChangeListener> stateChangeListeners; // these listeners will be informed when any changes occur to the state


    /**
     * Create a State using the given Model
     * @param model The Model to use
     */
    public State(Model model) {
        this.model = model;
        commEdges = new HashMap<>();
        activeCommunities = new HashMap<>();
        for (int dim = 0; dim < model.numDimensions; dim++) {
            activeCommunities.put(dim, new HashSet<>());
        }
        stateChangeListeners = new HashSet<>();

        // Runs after the per-dimension sets exist, since initBasic adds each root into them.
        initBasic(); //TODO: move this out of here, probably
    }

    /**
     * Set the current state to just have all the roots activated
     */
    public void initBasic() {
        for (int dim = 0; dim < model.numDimensions; dim++) {
            activeCommunities.get(dim).add(new Community(dim, model.getRootID(dim)));
        }
        updateState();
    }

    public void initOptimal() {
        // go down complete trees until some coverage is achieved??
    }

    public void setActiveCommunities(Map<Integer, Set<Community>> activeCommunities){
        // The map is kept as given, not copied; commEdges and nodeToCommunity are rebuilt from it.
        this.activeCommunities = activeCommunities;
        updateState();
    }

    /**
     * Update the corresponding component CommunityEdgeData after the system has been modified.
     */
    public void updateState() {
        commEdges = getCommunityEdges(activeCommunities);
    }

    /**
     * Maps every node below each new community, its own id included, to that community, and
     * records the leaves it reaches as the community's children. Tree entries hold the two child
     * ids at [0] and [1]; a node absent from the tree is a leaf. E.g. with 7 -> {3, 4} and 3, 4
     * leaves, community 7 maps 7, 3 and 4 and gains children 3 and 4.
     */
    Map<Integer, Community> getNewNodeToCommunity(Set<Community> newCommunities, Map<Integer, int[]> tree) {
        /*
            create a temp nodeToCommunity mapping, interpolating newCommunity into state for any descendant nodes
            we can either do a reverse breadth-first order from each leaf (so we know things always exist as expected)
            or do a DFS from each new leaf
            (note: if we want to do the reverse-BF thing, need to create a ton of lists to keep track of, in theory they would always exist...)

            Have a map of <Integer, Community> for every node-> parent community in nodeToCommunity
            DFS on each newCommunity.children element, replacing the <id, Community> in the map when going down

            also, put in the list of children to the Community with a stack
         */
        Map<Integer, Community> newNodeToCommunity = new HashMap<>();
        for(Community newCommunity : newCommunities) {
            Stack<Integer> children = new Stack<>();
            children.add(newCommunity.id);
            while(!children.empty()){
                int parent = children.pop();

                newNodeToCommunity.put(parent, newCommunity);

                if (!tree.containsKey(parent))
                    newCommunity.addChild(parent); //if the nodeToCommunity thing returns a leaf, it's a child of this new Community
                else{
                    int[] childdata = tree.get(parent);
                    int child0 = childdata[0];
                    children.push(child0);
                    int child1 = childdata[1];
                    children.push(child1); // not efficient because of box/unbox, but ids shouldn't really get THAT large
                }
            }
        }
        return newNodeToCommunity;
    }

    /**
     * For every current community edge that has community in the expanded dimension, creates one
     * edge per new community and keeps the other dimensions. E.g. (7, 20) with children 3 and 4
     * gives (3, 20) and (4, 20). The new data starts empty; getCommunityWeights adds the weights
     * later.
     */
    Map<Edge, CommunityEdgeData> getNewCommunityEdges(Community community, Set<Community> newCommunities, StateChange stateChange) {
        /*
            temp creation of new community edges, as well as marking old ones as replaced
         */
        // create new community edges

        Map<Edge, CommunityEdgeData> newCommunityEdges = new HashMap<>();
        for (Edge edge : commEdges.keySet()) {
            int[] originalNodes = edge.getNodes();

            int relevantNode = originalNodes[community.dimension];
            if (relevantNode != community.id)
                continue;

            // need to make the replacements in commEdges, probably can't modify in place, since we'll be looping.

            //replace this edge in commEdges with the cartesian product of it, and newCommunities at the index of community.dimension
            // for cross-dimension simulated replacements for removing unimportant CommunityEdges, find the product, skipping the above step.
            Map<Edge,CommunityEdgeData> childPair = new HashMap<>();
            for (Community child : newCommunities) { //TODO: flip loop?
                int[] newNodes = new int[model.numDimensions];
                for (int i = 0; i < model.numDimensions; i++) {
                    newNodes[i] = i == community.dimension ? child.id : originalNodes[i];
                }
                Edge childEdge = new Edge(newNodes);
                CommunityEdgeData ce = new CommunityEdgeData(model.numDimensions);
                // The same CommunityEdgeData instance goes into both maps, so weights added
                // through newCommunityEdges also show up in the stateChange replacement.
                childPair.put(childEdge, ce);
                newCommunityEdges.put(childEdge, ce);
            }
            // Only the replacement is recorded; the old edge stays in commEdges until
            // applyStateChange.
            stateChange.replaceCommunityEdge(edge, childPair);

            // so, we can't splice these in now. For one thing we're still iterating over 'commEdges', and more importantly
            //  we can't calculate weights with these splice-ins since we're still going through 'community'
            // ALSO, we probably can't just replace the community edges now since they won't exist in commEdges yet...but they have
            //  to be in edges and weights... idea is to make another structure so this can still have the (edge, weight) information
            //  and then replace 'childPair' at the end
            //
            // generate a mapping that has list of old edge to list of new edge so that during weight mapping, we can look up the
            //  community edge that was intended to be removed?
        }
        return newCommunityEdges;
    }

    // really, we should be mapping new edge weights to communityedges and not have a mapping, but.. whatever!
    Map<Integer, Map<Integer, Float>> getCommunityWeights(Community community, Map<Integer, Community> newNodeToCommunity, Map<Edge, CommunityEdgeData> newCommunityEdges) {
        /*
            Instead of going through the children and getting weights, just go through all the edges and determine the community edge
            for it through the (updated) nodeToCommunity map, and increase the weight for those community edges, as well as the community weight mapping
         */
        Map<Integer, Map<Integer, Float>> communityWeights = new HashMap<>();
        // Totals raw edge weight per community in every dimension as it will be after the
        // expansion. Each raw edge touching the expanded subtree is also added to its new
        // community edge.
        for(int i = 0; i < model.numDimensions; i++) {
            communityWeights.put(i, new HashMap<>());
        }
        for (Map.Entry<int[], Float> e : model.edges.entrySet()) {
            int[] nodes = e.getKey();
            float weight = e.getValue();

            // get community nodes, and add to weight mapping for Community weights for normalizing
            int[] commNodes = new int[nodes.length];
            for (int i = 0; i < nodes.length; i++) {
                // Only the expanded dimension uses the new mapping. Every other node must already
                // be in nodeToCommunity; getCommunityEdges throws for any raw edge node that is
                // not.
                if(i == community.dimension && newNodeToCommunity.containsKey(nodes[i]))
                    commNodes[i] = newNodeToCommunity.get(nodes[i]).id;
                else
                    commNodes[i] = nodeToCommunity.get(i).get(nodes[i]).id;
            }

            for (int i = 0; i < nodes.length; i++) {
                int c = commNodes[i];
                Map<Integer, Float> weights = communityWeights.get(i);
                float p = 0f;
                if(weights.containsKey(c))
                    p = weights.get(c);
                weights.put(c, p + weight);
            }

            int relevantNode = nodes[community.dimension];
            // Raw edges outside the expanded subtree still count toward the totals above but feed
            // no new community edge.
            if (!newNodeToCommunity.containsKey(relevantNode))
                continue;

            Edge cEdge = new Edge(commNodes);
            CommunityEdgeData ce = newCommunityEdges.get(cEdge);
            // TODO: for dimensionality reduction, only add weights to commedges that we actually keep...otherwise just ignore this
            // also NOTE, when we implement the code to combine dimensionality costs, don't forget that it will need to do the find communities through this surgery method
            if (ce != null)
                ce.addWeight(weight);

        }
        return communityWeights;
    }

    /**
     * Collects the total weight of each of commEdge's communities, one per dimension. Every
     * community in the edge needs an entry in communityWeights, since the value is unboxed to
     * float.
     */
    float[] getCommunityWeights(Edge commEdge, Map<Integer, Map<Integer, Float>> communityWeights) {
        /*
            get the community weights related to this community edge
         */
        float[] weights = new float[model.numDimensions];
        int[] commNodes = commEdge.getNodes();
        for (int i = 0; i < model.numDimensions; i++) {
            int currentCommunity = commNodes[i];
            float w = communityWeights.get(i).get(currentCommunity);
            weights[i] = w;

        }
        return weights;
    }

    /**
     * Keeps, per dimension and community id, the CommunityEdgeData with the highest relevance in
     * that dimension, adding to highest across calls. Ties keep the one seen first. Edges that
     * stateChange replaces are skipped because their replacements are scored on their own.
     */
    void findHighestContributors(Map<Edge, CommunityEdgeData> communityEdges, Map<Integer, Map<Integer, CommunityEdgeData>> highest, StateChange stateChange){
        /*
            find the highest contributed CommunityEdgeData per-node
            - this uses the normalized weight (AKA probability/relevance), NOT the calculated node-specific weight
            ALSO, we purposely leave out any CommunityEdgeData/Edge pairs that have a replacement in the stateChange
            since they will determined separately
         */
        for (Map.Entry<Edge, CommunityEdgeData> e : communityEdges.entrySet()) {
            Edge edge = e.getKey();
            // ignore things that are going to be deleted
            if (stateChange.communityEdgeReplacements.keySet().contains(edge))
                continue;
            CommunityEdgeData ce = e.getValue();
            for (int dim = 0; dim < ce.relevance.length; dim++) {
                if (!highest.containsKey(dim)) {
                    highest.put(dim, new HashMap<>());
                }
                Map<Integer, CommunityEdgeData> highestByDim = highest.get(dim);
                int node = edge.getNodes()[dim];
                if (!highestByDim.containsKey(node)) {
                    highestByDim.put(node, ce);
                } else {
                    float currentHighest = highestByDim.get(node).relevance[dim];
                    if (ce.relevance[dim] > currentHighest) {
                        highestByDim.put(node, ce);
                    }
                }
            }
        }
    }

    /**
     * Normalizes the new community edges, then drops each one that is not the top contributor for
     * any community in any dimension and has either zero weight or no relevance reaching
     * minWeight. Removal edits the maps held in stateChange, so applyStateChange never adds the
     * dropped edges.
     */
    void removeCommunityEdges(StateChange stateChange, Map<Integer, Map<Integer, Float>> communityWeights, float minWeight) {
        // TODO create community edges returned from getCommunityWeights

        //determine relevance of to-be-added/changed edges with response to node importance in other bipartites
        for (Map.Entry<Edge, Map<Edge, CommunityEdgeData>> e : stateChange.communityEdgeReplacements.entrySet()) {
            Map<Edge, CommunityEdgeData> newCommunityMap = e.getValue();

            //if we're just removing it, nothing to do here
            if (newCommunityMap == null)
                continue;


            for (Map.Entry<Edge, CommunityEdgeData> e2 : newCommunityMap.entrySet()) {
                Edge commEdge = e2.getKey();
                CommunityEdgeData ce = e2.getValue();

                float[] weights = getCommunityWeights(commEdge, communityWeights);

                // Must run before findHighestContributors, which compares the relevance set here.
                ce.normalize(weights); //TODO: multiply by C? or return some other normalizationn
            }
        }

        //cull disjoint node community edges with low importance per node relationships to surrounding bipartites

        // find for each other node, in each dimension, the highest weight relationship
        // for edges that have high relevance relationships in other dimensions, ignore them for deletion in this dimension
        //  - have a set of edges that have high relevance in another dimension
        // keep the new CommunityEdges AND edges that have high relevance relationships
        // when adding, don't add edges that have high relevance in the other dimensions OR even if they don't have high relevance,
        //  then remove edges that are low relevance for the current bipartite AND low weight



        /*
        keep lists of highest weight/relevance for each dim,node pair, and delete them if no such node/bipartite exists elsewhere
        OR just do a first pass to find the 'highest' for each node
         */
        Set<CommunityEdgeData> criticalEdges = new HashSet<>(); //-> edges found to be critical for any dimension

        Map<Integer, Map<Integer, CommunityEdgeData>> highest = new HashMap<>();
        // Current edges are scanned first, so on equal relevance an unaffected edge stays the top
        // contributor over a new one.
        findHighestContributors(commEdges, highest, stateChange);
        for(Map<Edge, CommunityEdgeData> newCEs : stateChange.communityEdgeReplacements.values()) {
            findHighestContributors(newCEs, highest, stateChange);
        }
        for (int dim : highest.keySet()) {
            for (CommunityEdgeData ce: highest.get(dim).values()){
                criticalEdges.add(ce);
            }
        }

        for(Map.Entry<Edge, Map<Edge, CommunityEdgeData>> e : stateChange.communityEdgeReplacements.entrySet()) {
            Map<Edge, CommunityEdgeData> newCommunityMap = e.getValue();

            //if we're just removing it, nothing to do here
            if (newCommunityMap == null)
                continue;

            Set<Edge> toremove = new HashSet<>();
            for (Map.Entry<Edge, CommunityEdgeData> e2 : newCommunityMap.entrySet()) {
                Edge commEdge = e2.getKey();
                CommunityEdgeData ce = e2.getValue();

                // if it's already determined to be highly relevant to another bipartite, ignore it
                if (criticalEdges.contains(ce))
                    continue;

                // determine relevance of edge in current bipartite, take maximum relevance of all dimensions...but compare to separate value or just use weight?
                // ie an edge may have important node/node relationships in an unrelated bipartite, but not be the most contributing pair in the current bipartite
                float maxWeight = 0f;
                for (int i = 0; i < ce.relevance.length; i++) {
                    float w = ce.relevance[i];
                    if (w > maxWeight) {
                        maxWeight = w;
                    }
                }

                // E.g. relevance {0.1, 0.15} with minWeight 0.2 drops the edge unless it is
                // critical.
                if (ce.weight == 0 || maxWeight < minWeight) {
                    toremove.add(commEdge);
                }
            }

            // go through toRemove and remove null entries from stateChange
            for (Edge removeEdge : toremove) {
                // Removed after the loop, because removing while iterating newCommunityMap would
                // break its iterator.
                newCommunityMap.remove(removeEdge);
            }
        }
    }

    /**
     * Replaces community with the two children from its merge tree, builds and culls the new
     * community edges, updates the node mapping, then applies and publishes the change. Returns
     * null for a leaf, and then no listener is notified.
     */
    public StateChange expandCommunity(Community community) {
        /*
            get this the weights preprocessed into StateChange and culled to some degree
            get the new weights
         */
        float minWeight = .2f; //TODO: pass this in instead

        //determine which communities would be there instead of this one
        StateChange stateChange = new StateChange();
        int dim = community.dimension;
        Map<Integer, int[]> tree = model.mergeTrees.get(dim);
        if(!tree.containsKey(community.id))
            return null; //can't expand a leaf
        // Merge tree entries hold the child ids at [0] and [1] and the merge order at [3].
        int[] data = tree.get(community.id);
        Community childA = new Community(dim, data[0]);
        Community childB = new Community(dim, data[1]);
        Set<Community> newCommunities = new HashSet<>();
        newCommunities.add(childA);
        newCommunities.add(childB);
        stateChange.replaceCommunity(community, newCommunities);


        Map<Integer, Community> newNodeToCommunity = getNewNodeToCommunity(newCommunities, tree);

        Map<Edge, CommunityEdgeData> newCommunityEdges = getNewCommunityEdges(community, newCommunities, stateChange);
        // this adds in the newly added communities weights
        //   (newCommunities is used for iteration)
        Map<Integer, Map<Integer, Float>> communityWeights= getCommunityWeights(community, newNodeToCommunity, newCommunityEdges);

        removeCommunityEdges(stateChange, communityWeights, minWeight);

        // Only the expanded dimension changes. The community's own id keeps mapping to it, since
        // the new mapping covers the children's subtrees only.
        nodeToCommunity.get(dim).putAll(newNodeToCommunity);

        //TODO: put these in a 'guessed state' - merge it with the current state, but then send a "partialState" so
        //  that the entire state can be recreated on the server while making the current changes on the client?
        applyStateChange(stateChange);

        return stateChange;
    }

    /**
     * Expands the community in whichever dimension of the edge was merged most recently, meaning
     * the highest merge order; leaf nodes are skipped. If every node is a leaf, or that community is
     * not active, returns an empty StateChange without notifying listeners.
     */
    public StateChange expandCommunityEdge(Edge communityEdge) {
        int[] nodes = communityEdge.getNodes();
        int latest = 0;
        int latestIndex = -1;
        for (int i = 0; i < nodes.length; i++) {
            int node = nodes[i];
            int[] data = model.mergeTrees.get(i).get(node);
            if (data == null)
                continue;
            int order = data[3];
            // Strict > with latest starting at 0, so orders of 0 or less are never picked and ties
            // keep the lowest dimension.
            if (order > latest){
                latest = order;
                latestIndex = i;
            }
        }
        if (latestIndex == -1)
            return new StateChange();
        for(Community com : activeCommunities.get(latestIndex)) {
            if(com.id == nodes[latestIndex]) {
                return expandCommunity(com);
            }
        }
        return new StateChange();
    }

    public StateChange expandNext() {
        // look at the merge order of each active community and expand the most recently merged one
        int latest = 0;
        Community latestCommunity = null;

        for (Map.Entry<Integer,Set<Community>> e : activeCommunities.entrySet()) {
            int dim = e.getKey();
            for (Community c : e.getValue()) {
                int[] data = model.mergeTrees.get(dim).get(c.id);
                if (data == null) {
                    continue;
                }
                int order = data[3];
                // Strict >, so ties keep the community met first in iteration order and orders of
                // 0 or less are never chosen.
                if (order > latest){
                    latest = order;
                    latestCommunity = c;
                }
            }
        }
        if (latestCommunity != null) {
            return expandCommunity(latestCommunity);
        } else {
            // No active community qualified, so nothing is applied and no listener is notified.
            return new StateChange();
        }
    }

    public StateChange collapseCommunity(Community community) {
        StateChange stateChange = new StateChange();
        //TODO: implement this

        applyStateChange(stateChange);
        return stateChange;
    }

    public StateChange collapseCommunityEdge(Edge CommunityEdge) {
        StateChange stateChange = new StateChange();

        //TODO: implement this

        applyStateChange(stateChange);
        return stateChange;
    }

    /**
     * Removes each replaced edge before adding its replacements; an empty replacement map just
     * deletes the edge. Then swaps communities per dimension, and notifies listeners only after
     * both maps are updated. nodeToCommunity is not touched here.
     */
    public void applyStateChange(StateChange stateChange) {
        for (Map.Entry<Edge, Map<Edge, CommunityEdgeData>> e : stateChange.communityEdgeReplacements.entrySet()) {
            commEdges.remove(e.getKey());
            commEdges.putAll(e.getValue());
        }
        for (Map.Entry<Community, Set<Community>> e : stateChange.communityReplacements.entrySet()) {
            Community deleteMe = e.getKey();
            activeCommunities.get(deleteMe.dimension).remove(deleteMe);
            for (Community community : e.getValue()) {
                activeCommunities.get(community.dimension).add(community);
            }
        }

        // notify any listeners
        for (StateChangeListener stateChangeListener : stateChangeListeners) {
            stateChangeListener.stateChanged(stateChange);
        }
    }

    public void addStateChangeListener(StateChangeListener stateChangeListener) {
        stateChangeListeners.add(stateChangeListener);
    }

    /**
     * Maps each node in the merge subtree of every active community, its own id included, to that
     * community. Subtrees of active communities in one dimension must not overlap, because a node
     * reached twice keeps the community visited last. Children are filled in only for communities
     * that have none yet, so repeated calls don't add them twice.
     */
    public static Map<Integer, Map<Integer, Community>> getNodeToCommunity(Map<Integer, Set<Community>> activeCommunities, Model model) {
        //community -> parent map, for looking up commedge mapping
        Map<Integer, Map<Integer, Community>> results = new HashMap<>();
        for (int dim = 0; dim < model.numDimensions; dim++) {
            Map<Integer, Community> nodeToCommunity = new HashMap<>();
            results.put(dim, nodeToCommunity);

            Map<Integer, int[]> tree = model.mergeTrees.get(dim);
            for (Community community : activeCommunities.get(dim)) {
                Boolean computeChildren = !community.hasChildren();
                // traverse the merge trees
                Stack<Integer> children = new Stack<>();
                children.add(community.id);
                while(!children.empty()){
                    int parent = children.pop();

                    nodeToCommunity.put(parent, community);
                    //TODO: make iterating pushes and sets on same iteration of while? (if tree is too big)
                    if (!tree.containsKey(parent)) {
                        if (computeChildren)
                            community.addChild(parent); //if the nodeToCommunity thing returns a leaf, it's a child of this new Community
                    }
                    else{
                        int[] data = tree.get(parent);
                        // child1 is pushed first so child0 is popped first and leaves are added
                        // left to right.
                        int child1 = data[1];
                        children.push(child1); // not efficient because of box/unbox, but ids shouldn't really get THAT large
                        int child0 = data[0];
                        children.push(child0);
                    }
                }

            }
        }
        return results;
    }

    /**
     * Returns the set of community edges from the input hyperedges, given the active communities
     * @param activeCommunities collection of active communities
     * @return the set of community edges
     */
    public Map<Edge, CommunityEdgeData> getCommunityEdges(Map<Integer, Set<Community>> activeCommunities) {
        // A fresh map; updateState stores it in the commEdges field.
        Map<Edge, CommunityEdgeData> commEdges = new HashMap<>();
        // Side effect: replaces the nodeToCommunity field, which expandCommunity later patches.
        nodeToCommunity = getNodeToCommunity(activeCommunities, model);
        Map<Integer, Map<Integer, Float>> communityWeights = new HashMap<>();
        for (int dim = 0; dim < model.numDimensions; dim++) {
            communityWeights.put(dim, new HashMap<>());
        }


        // create community edges
        for (Map.Entry<int[], Float> e : model.edges.entrySet()) {
            // Raw edges that map to the same community tuple are summed into one
            // CommunityEdgeData. E.g. raw (1, 5) weight 2 and (2, 5) weight 3, with 1 and 2 in
            // community 10 and 5 in community 20, give edge (10, 20) weight 5 and totals {10: 5}
            // and {20: 5}.
            int[] edge = e.getKey();
            int[] commNodes = new int[edge.length];
            for (int dim = 0; dim < edge.length; dim++) {
                if(!nodeToCommunity.get(dim).containsKey(edge[dim]))
                    throw new RuntimeException(String.format("node %d.%d not found (possible mismatch between edges and joins file...", dim, edge[dim]));
                commNodes[dim] = nodeToCommunity.get(dim).get(edge[dim]).id;
            }
            float weight = e.getValue();
            Edge cEdge = new Edge(commNodes);
            CommunityEdgeData ce;
            if (commEdges.containsKey(cEdge)) {
                ce = commEdges.get(cEdge);
            }
            else {
                ce = new CommunityEdgeData(model.numDimensions);
                commEdges.put(cEdge, ce);
            }
            // TODO: for dimensionality reduction, only add weights to commedges that we actually keep...otherwise just ignore this
            ce.addWeight(weight);

            // get community nodes, and add to weight mapping for Community weights for normalizing
            for (int dim = 0; dim < edge.length; dim++) {
                int community = commNodes[dim];

                Map<Integer, Float> weights = communityWeights.get(dim);
                float p = 0f;
                if(weights.containsKey(community))
                    p = weights.get(community);
                weights.put(community, p + weight);

            }
        }


        // Normalization needs the final per-community totals, so it runs only after every raw edge
        // has been added.
        for(Map.Entry<Edge, CommunityEdgeData> e : commEdges.entrySet()) {
            Edge commEdge = e.getKey();
            CommunityEdgeData ce = e.getValue();
            float[] weights = new float[model.numDimensions];
            int[] commNodes = commEdge.getNodes();
            for (int dim = 0; dim < model.numDimensions; dim++) {
                weights[dim] = communityWeights.get(dim).get(commNodes[dim]);
            }
            ce.normalize(weights);
        }


        return commEdges;
    }

    public Map<Integer, Set<Community>> getActiveCommunities() {
        return activeCommunities;
    }

    @Override
    public String toString() {
        return String.format("[State]\nActive Communities: %s\nCommunity Edges: %s", activeCommunities, commEdges);
    }
}
