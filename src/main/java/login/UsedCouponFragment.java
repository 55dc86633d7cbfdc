package login;

public class UsedCouponFragment extends UnusedCouponFragment {

    public UsedCouponFragment(String status) {
        super(status);
    }
}
