/*
 * Keeps a fixed-size window of the latest float values and averages them.
 */
package com.daldero.plugin.utils;

public class RollingStack {
    private int length;
    private float[] items;

    public RollingStack(int length) {
        this.length = length;
        this.items = new float[length];
        this.clear();
    }

    public void add(float lastValue) {
        // Shifts each value one slot toward index 0, dropping the oldest, so the newest can go in
        // the last slot.
        System.arraycopy(this.items, 1, this.items, 0, this.length - 1);
        this.items[this.length - 1] = lastValue;
    }

    public float average() {
        float sum = 0;
        for (float item : this.items) {
            sum += item;
        }
        // Divides by the full length, counting unfilled zero slots: adding 2 to an empty window of
        // 4 gives 0.5.
        return sum / this.length;
    }

    public void clear() {
        for (int i = 0; i < this.length; i++) {
            this.items[i] = 0;
        }
    }
}
