/*
 * Coupon list identical to UnusedCouponFragment; only the status argument differs.
 */
package login;

public class ExpiredCouponFragment extends UnusedCouponFragment {

    public ExpiredCouponFragment() {
    }

    public ExpiredCouponFragment(String status) {
        super(status);
    }
}
