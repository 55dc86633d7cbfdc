/*
 * Coupon list identical to UnusedCouponFragment; only the status argument differs.
 */
package login;

public class UsedCouponFragment extends UnusedCouponFragment {

    public UsedCouponFragment() {
    }

    public UsedCouponFragment(String status) {
        super(status);
    }
}
