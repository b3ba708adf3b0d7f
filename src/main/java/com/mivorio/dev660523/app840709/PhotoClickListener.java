/*
 * A single method, so a grid can report a tap by index alone.
 */
package com.mivorio.dev660523.app840709;

/**
 * Told which photo of a grid was tapped.
 */
public interface PhotoClickListener {
    void openPhoto(int index);
}
