package mom.social.socialmom;

/**
 * Ids of the data binding variables. {@code _all} refers to every variable of a binding.
 */
public class BR {
    /**
     * The only binding variable id; DataBinderMapperImpl maps zero back to "_all".
     */
    public static final int _all = 0;
}
