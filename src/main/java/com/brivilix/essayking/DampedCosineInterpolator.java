/*
 * Maps progress t to 1 − e^(−t/decay)·cos(frequency·t), which starts at 0 and swings around 1,
 * more closely for smaller decay.
 */
package com.brivilix.essayking;

import android.view.animation.Interpolator;

class DampedCosineInterpolator implements Interpolator {

  private double decay;
  private double frequency;

  DampedCosineInterpolator(double decay, double frequency){
    this.decay = decay;
    this.frequency = frequency;
  }

  @Override
  public float getInterpolation(float input) {
    return (float) (-1 * Math.pow(Math.E, ((-1 * (input)) / decay)) * Math.cos(frequency * (input)) + 1);
  }
}
