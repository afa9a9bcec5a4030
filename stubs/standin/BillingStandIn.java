package standin;

/**
 * Stand-in for Google Play billing, which cannot run here. It answers "not purchased"; only a
 * test's own call to setPurchased makes it answer "purchased".
 */
public class BillingStandIn {
    private static boolean purchased;

    public static void setPurchased(boolean value) {
        purchased = value;
    }

    public static boolean purchase() {
        return purchased;
    }
}
