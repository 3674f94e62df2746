package orissa.GroundWidget.LimoPad;

/**
 * Told by SignatureView when a finger goes down on the signature canvas and when it lifts.
 */
public interface TouchCallback {

    void onTouchDown();

    /**
     * Follows onTouchDown once the finger that went down lifts again.
     */
    void onTouchUp();
}
