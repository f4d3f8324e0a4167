// Stand-in for the maker's AdMob helper library: one ad-unit id with its eCPM tier.
package lib.admob;

public class IdAdsModel {
    public static final String ALL_PRICES_ECPM = "ALL_PRICES_ECPM";

    public final String idAds;
    public final String typeECPM;

    public IdAdsModel(String idAds, String typeECPM) {
        this.idAds = idAds;
        this.typeECPM = typeECPM;
    }

    /** The eCPM tier named by [type]; an unnamed tier means the catch-all one. */
    public static String getValue(String type) {
        return type == null || type.isEmpty() ? ALL_PRICES_ECPM : type;
    }
}
