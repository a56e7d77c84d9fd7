/*
 * Mutable record of one promo, as PromoStore stores it and find reads it back.
 */
package unnamed;

/**
 * PromoInfo</br>
 * Description: One promo as the promo service sends it; priority counts how
 * often it was shown.
 */
public class PromoInfo {
	public String url;
	public String title;
	public String imageUrl;
	public String description;
	public int priority;
}
