package com.daasuu.ei;

/**
 * Stand-in for com.daasuu:EasingInterpolator, which ShineButton 0.1.7 needs and no registry here
 * serves: only the curve ShineButton asks for.
 */
public enum Ease {
    QUART_OUT
}
