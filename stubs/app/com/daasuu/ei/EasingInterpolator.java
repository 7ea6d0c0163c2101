package com.daasuu.ei;

import android.view.animation.Interpolator;

/**
 * Stand-in for com.daasuu:EasingInterpolator (not served here): ShineButton 0.1.7 builds it with
 * {@link Ease#QUART_OUT}, the quartic ease-out curve 1 - (1 - t)^4.
 */
public class EasingInterpolator implements Interpolator {
    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float input) {
        float rest = 1 - input;
        return 1 - rest * rest * rest * rest;
    }
}
