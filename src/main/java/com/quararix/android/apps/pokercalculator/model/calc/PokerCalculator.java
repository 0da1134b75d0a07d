/*
 * Exposes native poker calculations through JNI, loading the PokerCalculator library when the
 * class is first initialised. Progress values reach progressCallback, which hands them to the
 * optional listener set with setResultUpdateListener.
 */
package com.quararix.android.apps.pokercalculator.model.calc;

/**
 * wrapper for calculator jni
 * 
 */
public class PokerCalculator {
	static {
		// This runs once at class initialisation, so every native method below depends on it; if
		// the library cannot load, UnsatisfiedLinkError is thrown.
		System.loadLibrary("PokerCalculator");
	}

	private CalculationResultUpdate listener;

	/**
	 * Returns the listener's answer, or false when no listener has been set.
	 */
	public boolean progressCallback(int progress) {
		if (listener != null) {
			return listener.reportProgress(progress);
		} else {
			return false;
		}
	}

	public void setResultUpdateListener(CalculationResultUpdate listener) {
		this.listener = listener;
	}

	public native CalculationResult runCalculateExhaustive();

	public native CalculationResult runCalculateRandom(int iterations);

	public native int[] checkTexasHoldemCards(int[] handItems, Matrix[] matrixes, int matrixesCount, boolean vector[]);

	public native int[] checkOmahaFiveHiCards(int[] handItems, Matrix[] matrixes, int matrixesCount, boolean vector[]);

	public native int[] checkOmahaHiCards(int[] handItems, Matrix[] matrixes, int matrixesCount, boolean vector[]);

	public native int[] checkOmahaHiLowCards(int[] handItems, Matrix[] matrixes, int matrixesCount, boolean vector[]);

	public native int[] checkOmahaFiveHiLowCards(int[] handItems, Matrix[] matrixes, int matrixesCount, boolean vector[]);

	public interface CalculationResultUpdate {
		boolean reportProgress(int progress);
	}
}
