/*
 * Maps values linearly from the group's input range onto its output range, then divides by zoom.
 */
package de.velsarex.cs.ni.neubauer.mpce.processing;

public class LinearNormalizationGroup extends NormalizationNodeGroup{

	float scale;
	float offset;
	
	public LinearNormalizationGroup(float desiredOutput, float minOutput,
			float maxOutput) {
		super(desiredOutput, minOutput, maxOutput);
	}

	@Override
	public void update(float zoom) {
		super.update(zoom);
		// Recomputed after super.update refreshes the ranges.
		scale = (maxOutput-minOutput)/(maxInput-minInput);
		offset = minOutput-minInput;
	}
	
	@Override
	public float normalizeValue(float value) {
		// An empty input range returns desiredOutput/zoom instead of using the scale.
		if(minInput==maxInput)
			return desiredOutput/zoom;
		
		return ((value-minInput)*scale+minOutput)/zoom;
	}

}
