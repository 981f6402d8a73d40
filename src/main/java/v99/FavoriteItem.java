package v99;

/**
 * an entry of the favorites list
 */
public class FavoriteItem {

	public String url;
	public String name;
	/**
	 * Entries of type "2" keep plain name and url; other types are stored DES3-encrypted.
	 */
	public String type;

}
