/*
 * Estimates charge figures for a hole from the HoleInfo depth, stemming, diameter and the start
 * and final densities, which are stored times 100; missing inputs give 0.
 */
package com.syvavel.android.driverapp;

class HoleCalc {
	static Integer idealWeight(HoleInfo h) {
		int stemmingLoad;
		double avgDensity = avgDensity(h);
		
		if (avgDensity < 0.1)
			avgDensity = h.densityStart / 100d;

		int chargeDepth = h.depthCm - h.stemmingCm;
		
		double issgrams = 0;
		
		// Only computed when no design weight is set; e.g. diameter 10, density 1.2 and charge
		// depth 500 give 25 × π × 1.2 × 500 / 1000 ≈ 47.
		if (h.designWeightKg == 0 && chargeDepth > 0 && h.stemmingCm != 0 && 
				h.diameterCm != 0 && avgDensity > 0.1) {			
			issgrams = (h.diameterCm / 2d) * (h.diameterCm / 2d) * Math.PI * avgDensity * chargeDepth / 1000d;
		}
		
		stemmingLoad = (int) (Math.round(issgrams));
		
		return stemmingLoad;
	}

	private static Double avgDensity(HoleInfo h) {
		double avgDensity = 0;
		int steps = 1;
		
		if (h.stemmingCm != 0 && h.depthCm > h.stemmingCm && 
				h.densityFinal != 0 && h.densityStart != 0) {
			// One sample for each 50 of charge depth, plus one, e.g. 120 gives 3; sample 0 yields
			// the final density and later samples move towards the start density.
			steps = 1 + ((h.depthCm - h.stemmingCm) / 50);
			double dTop = h.densityStart / 100d;
			double dBottom = h.densityFinal / 100d;
			double p = dTop;
			double r, dAvg;
			double conv = 50 / 100d;
			double k = 1 / dBottom - 1 / dTop;

			for (int i = 0; i < steps; i++) {
				r = i * 0.096786;
				dAvg = r * conv * dBottom + 1;
				p = 1 / ((k / dAvg) + 1 / dTop);
				avgDensity += p;
			}
		}
		
		return avgDensity / steps;
	}

	static Integer unGassedColumnHeight(HoleInfo h) {
		int columnHeight;

		if (h.depthCm == 0 || h.stemmingCm == 0 || h.densityFinal == 0
				|| h.densityStart == 0)
			columnHeight = 0;
		else {
			double avgDensity = HoleCalc.avgDensity(h);
			double avgDisplacementRatio = avgDensity / (h.densityStart / 100d);
			columnHeight = (int) Math.round(avgDisplacementRatio * (h.depthCm - h.stemmingCm));
		}

		return columnHeight;
	}
}
