/*
 * Stores keyframes of three floats at integer times and builds a CurveFit from them in generate().
 * The arrays hold at most ten points, because addPoint writes at index count without growing them.
 * generate sorts the points by time, keeps the first point at each distinct time, scales the times
 * by 0.01 and hands them to CurveFit.get. evaluateWave maps a phase onto the wave chosen by
 * waveShape, which is the largest shape passed to addPoint.
 */
package motion;

import java.text.DecimalFormat;

import androidx.constraintlayout.motion.utils.CurveFit;

/**
 * Keyframes of three floats at integer times, turned into a CurveFit by generate() and shaped
 * by a periodic wave.
 */
public abstract class WaveSpline {
    /**
     * Number of points added; it also serves as the next free index into times and values.
     */
    protected int count;
    protected int[] times = new int[10];
    /**
     * Row i holds the three values of the point whose time is times[i]; Sorter moves rows together
     * with their times.
     */
    protected float[][] values = new float[10][3];

    protected float[] scratch = new float[3];
    protected String label;
    protected CurveFit interpolator;
    protected long timeOffset;
    protected boolean flagged = false;
    protected int waveShape = 0;

    protected float previous = Float.NaN;

    // Maps a phase onto the periodic wave chosen by waveShape.
    protected final float evaluateWave(float f) {
        float base;
        // 6.2831855 is 2π, so every wave repeats each time f increases by 1. The following notes
        // are for f ≥ 0, because Java's % keeps the sign of a negative f.
        switch (this.waveShape) {
            case 1:
                // Square wave: 1 for f in (0, 0.5), -1 for f in (0.5, 1), and 0 exactly at the
                // crossings.
                return (float) Math.signum(Math.sin(6.2831855f * f));
            case 2:
                // Triangle wave: f = 0, 0.25, 0.5 and 0.75 give 0, 1, 0 and -1 after the final 1 -
                // base.
                base = Math.abs((((f * 4.0f) + 1.0f) % 4.0f) - 2.0f);
                break;
            case 3:
                float doubled = f * 2.0f;
                // Rising sawtooth: f = 0 gives 0, f = 0.25 gives 0.5, and f = 0.5 wraps to -1.
                return ((doubled + 1.0f) % 2.0f) - 1.0f;
            case 4:
                // Falling sawtooth: f = 0 gives 0 and f = 0.25 gives 1 - 1.5 = -0.5.
                base = (f * 2.0f) + 1.0f;
                float remainder = base % 2.0f;
                base = remainder;
                break;
            case 5:
                return (float) Math.cos(f * 6.2831855f);
            case 6:
                // Squared triangle: f = 0 gives 0 and f = 0.25 gives 1 after 1 - base, so the
                // output stays between 0 and 1.
                float abs = 1.0f - Math.abs(((4.0f * f) % 4.0f) - 2.0f);
                base = abs * abs;
                break;
            default:
                return (float) Math.sin(6.2831855f * f);
        }
        return 1.0f - base;
    }

    public void addPoint(float first, float second, float third, int time, int shape) {
        int[] timeArray = this.times;
        int index = this.count;
        timeArray[index] = time;
        float[] point = this.values[index];
        point[0] = first;
        point[1] = second;
        point[2] = third;
        // The strongest shape code seen so far wins; adding shapes 2 and then 1 leaves waveShape
        // at 2.
        this.waveShape = Math.max(this.waveShape, shape);
        this.count++;
    }

    public void generate(int curveType) {
        int points = this.count;
        if (points == 0) {
            System.err.println("Error no points added to " + this.label);
            return;
        }
        // The last argument is the index of the last point, not the count.
        Sorter.sort(this.times, this.values, points - 1);
        int next = 0;
        int distinct = 1;
        // Times are sorted at this point, so equal times sit next to each other; times 0, 50, 50,
        // 100 give distinct 3.
        for (int index = 1; index < this.count; index++) {
            int[] timeArray = this.times;
            if (timeArray[index] != timeArray[index - 1]) {
                distinct++;
            }
        }
        if (distinct == 0) {
            distinct = 1;
        }
        double[] positions = new double[distinct];
        double[][] samples = new double[distinct][];
        for (int index = 0; index < distinct; index++) {
            samples[index] = new double[3];
        }
        // Only the first point of each distinct time is kept.
        for (int index = 0; index < this.count; index++) {
            if (index <= 0 || this.times[index] != this.times[index - 1]) {
                // Times are scaled by 0.01, so time 50 becomes position 0.5.
                positions[next] = this.times[index] * 0.01d;
                double[] sample = samples[next];
                float[] point = this.values[index];
                sample[0] = point[0];
                sample[1] = point[1];
                sample[2] = point[2];
                next++;
            }
        }
        this.interpolator = CurveFit.get(curveType, positions, samples);
    }

    @Override
    public final String toString() {
        // With label "x" and one point at time 10 with values 1, 2.5, 3, the result is "x[10 , 1,
        // 2.5, 3] ". With no points, the label is returned unchanged.
        String text = this.label;
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        for (int i = 0; i < this.count; i++) {
            StringBuilder builder = new StringBuilder(text).append("[");
            builder.append(this.times[i]);
            builder.append(" , ");
            builder.append(decimalFormat.format(this.values[i][0])).append(", ").append(decimalFormat.format(this.values[i][1])).append(", ").append(decimalFormat.format(this.values[i][2]));
            builder.append("] ");
            text = builder.toString();
        }
        return text;
    }


    protected static final class Sorter {
        static void swap(int[] keys, float[][] rows, int first, int second) {
            int key = keys[first];
            keys[first] = keys[second];
            keys[second] = key;
            float[] row = rows[first];
            rows[first] = rows[second];
            rows[second] = row;
        }

        // Iterative quicksort of keys[0..last], moving the rows along with their keys.
        static void sort(int[] keys, float[][] rows, int last) {
            int[] stack = new int[keys.length + 10];
            // Each range is pushed as high and then low, so each pop reads low first; the right
            // part is pushed last and is sorted first.
            stack[0] = last;
            stack[1] = 0;
            int top = 2;
            while (top > 0) {
                top--;
                int low = stack[top];
                top--;
                int high = stack[top];
                if (low < high) {
                    int pivot = keys[high];
                    int store = low;
                    for (int index = low; index < high; index++) {
                        if (keys[index] <= pivot) {
                            swap(keys, rows, store, index);
                            store++;
                        }
                    }
                    swap(keys, rows, store, high);
                    stack[top++] = store - 1;
                    stack[top++] = low;
                    stack[top++] = high;
                    stack[top++] = store + 1;
                }
            }
        }
    }

    protected final void setTimeOffset(long offset) {
        this.timeOffset = offset;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
