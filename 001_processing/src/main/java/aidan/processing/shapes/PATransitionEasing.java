package aidan.processing.shapes;

/**
 * A transition whose progress goes through an easing curve.
 */
public class PATransitionEasing extends PATransition {

    /**
     * Each curve is t to the power, eased in, out or both.
     */
    public enum EaseType {
        LINEAR(1, true, false), CUBIC_IN(3, true, false), CUBIC_OUT(3, false, true), CUBIC_BOTH(3, true, true),
        QUINTIC_IN(5, true, false), QUINTIC_BOTH(5, true, true), QUINTIC_OUT(5, false, true);

        private final int power;
        private final boolean in, out;

        EaseType(int power, boolean in, boolean out) {
            this.power = power;
            this.in = in;
            this.out = out;
        }
    }

    private EaseType easeType;

    public PATransitionEasing(int numSteps, TransitionType type, EaseType easeType) {
        super(numSteps, type);
        this.easeType = easeType;
    }

    /**
     * @return the eased progress after step draws, 0 to 1
     */
    public float getProgress(int step) {
        double t = super.getProgress(step);
        int n = easeType.power;
        if (easeType.in && easeType.out) {
            return (float) (t < 0.5 ? Math.pow(2 * t, n) / 2 : 1 - Math.pow(2 - 2 * t, n) / 2);
        }
        return (float) (easeType.out ? 1 - Math.pow(1 - t, n) : Math.pow(t, n));
    }
}
