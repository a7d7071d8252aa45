/*
 * Loads icon images from the classpath folder on first request and caches them by file name. The
 * same ImageIcon instance is then returned to every caller who asks for that name. The file name
 * constants are the names callers pass in.
 */
package drabedor.common;

import java.util.HashMap;

import javax.swing.ImageIcon;

public class IconFactory {

	/**
	 * The cache key is the bare file name, not the full resource path.
	 */
	private static final HashMap<String, ImageIcon> ICONS = new HashMap<String, ImageIcon>();

	private static final String ICONS_PATH = "/drabedor/resources/icons/";

	public static final String ICON_FILE_NAME_ARROW_UP = "arrow_up.png";
	public static final String ICON_FILE_NAME_FOLDER = "folder.png";
	public static final String ICON_FILE_NAME_FOLDER_BLUE = "folder_blue.png";
	public static final String ICON_FILE_NAME_DOCUMENT_RTCW = "document_rtcw.png";
	public static final String ICON_FILE_NAME_DOCUMENT_RTCW_BLUE = "document_rtcw_blue.png";
	public static final String ICON_FILE_NAME_MENU = "menu.png";
	public static final String ICON_FILE_NAME_DV_16 = "dv_16.png";
	public static final String ICON_FILE_NAME_DV_32 = "dv_32.png";
	public static final String ICON_FILE_NAME_RTCW = "rtcw.png";

	/**
	 * Passes an empty description, which replaces whatever description an earlier call set.
	 */
	public static ImageIcon getIconForFileName(String fileName) {
		return getIconForFileName(fileName, "");
	}

	public static ImageIcon getIconForFileName(String fileName, String description) {
		if (!ICONS.containsKey(fileName)) {
			ICONS.put(fileName, new ImageIcon(IconFactory.class.getResource(ICONS_PATH + fileName)));
		}

		// The cached instance is shared, so setting the description here changes it for every
		// holder of that icon. The last caller's description wins.
		ICONS.get(fileName).setDescription(description);

		return ICONS.get(fileName);
	}

}
