/*
 * Checks, after a step, the per-domain modularity cache in MurataModularityState against values
 * recomputed from the edge containers. For each ordered pair of domains that share edges, it finds
 * each community's best partner from the edges. It requires that partner to match the cached
 * corresponding community and the recomputed term to match the cached one within 1e-6. A wrong
 * partner throws a RuntimeException, and a wrong value throws a ListenerException. It casts to
 * MurataModularityState and MurataDomainState, so it works only with those types.
 */
package de.velsarex.cs.ni.neubauer.mpcd.listeners;

import de.velsarex.cs.ni.neubauer.mpcd.Optimizer;
import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer;
import de.velsarex.cs.ni.neubauer.mpcd.modularity.DomainState;
import de.velsarex.cs.ni.neubauer.mpcd.modularity.MurataDomainState;
import de.velsarex.cs.ni.neubauer.mpcd.modularity.MurataModularityState;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.CommunityWithStrength;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.Map;

public class ModularityCheckListener extends NoShutDownListener {

	@Override
	public Boolean onStep(Optimizer optimizer, JoinPair joinPair)
			throws ListenerException {
		MurataModularityState modularityState = (MurataModularityState) optimizer.modularity;
		
		double currentModularity = 0;
		
		double epsilon = 0.000001;
		
		for (Map.Entry<Integer, DomainState> entry: modularityState.domainStates.entrySet()) {
			int fromDomain = entry.getKey();

			MurataDomainState domainState = (MurataDomainState) entry.getValue();
		
			for (Map.Entry<Integer, EdgeContainer> innerEntry: domainState.edges.entrySet()) {
				int toDomain = innerEntry.getKey();
				
				EdgeContainer edges = innerEntry.getValue();
				EdgeContainer otherEdges = modularityState.domainStates.get(toDomain).edges.get(fromDomain);

				Map<Integer, Double> modularity = domainState.modularity.get(toDomain);
				Map<Integer, CommunityWithStrength> correspondingCommunity = domainState.correspondingCommunities.get(toDomain);
				
				Map<Integer, CommunityWithStrength> bestPairs = edges.getBestCommunities(otherEdges);				
				for (Map.Entry<Integer, CommunityWithStrength> bestPair:bestPairs.entrySet()) {
					int communityFrom = bestPair.getKey();
					int communityTo = bestPair.getValue().community;
					double strength = bestPair.getValue().strength;
					
					double a_my = edges.getSize(communityFrom);
					double a_other = otherEdges.getSize(communityTo);
					double norm = edges.norm();
					
					// For example, with norm 0.1, strength 0.5, a_my 2 and a_other 3: m = 0.1 *
					// (0.5 - 0.1 * 2 * 3) = -0.01.
					double m = norm * (strength - norm*a_my*a_other);
					
					// predicted value
					double predictedM = modularity.get(communityFrom);

					int predictedCommunityTo = correspondingCommunity.get(communityFrom).community;
					
					// The partner is checked before the value, so a wrong partner is reported even
					// if the values happen to agree.
					if (communityTo != predictedCommunityTo) {
						String message = String.format("wrong predicted corresponding community "
								+ "in %d for %d.%d! \n"
								+ "right: %d (str=%1.2f, weight=%1.2f)\n"
								+ "wrong predicted: %d (str=%1.2f, realstr=%1.2f, weight=%1.2f)", 
								toDomain, 
								fromDomain, 
								communityFrom, 

								communityTo,
								strength,
								otherEdges.getSize(communityTo),
								
								predictedCommunityTo,
								correspondingCommunity.get(communityFrom).strength,
								otherEdges.connectionsTo(predictedCommunityTo, new Pair(communityFrom, -1)).smaller_element,
								otherEdges.getSize(predictedCommunityTo)
								);
						throw new RuntimeException(message);
					}
					
					if (Math.abs(m - predictedM) > epsilon) {
						throw new ListenerException(
								String.format("wrong predicted modularity! "
										+ "%1.9f != %1.9f\n"
										+ "dim %d->%d\n"
										+ "node %d->%d", 
										m, predictedM, 
										fromDomain, toDomain,
										communityFrom, communityTo));
					}
					
					currentModularity += m;
				}
			}
		}
		
		return false;
	}
}
