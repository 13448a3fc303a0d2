/*
 * Holds the relative paths of image files, one set per folder under img/, with no logic or state.
 * Each folder has three image kinds (advice, sign and icon). Each kind has a plain file plus _BW
 * and _BW430 variants, which gives 36 paths in all. Code that needs an image picks the constant by
 * folder, kind and variant.
 */
package es.fenroren.econtrato.tablet.constants;


/**
 * Interface fields are implicitly public, static and final. Each value is a compile-time constant
 * that is inlined into any class reading it, so changing a path only takes effect once those
 * classes are recompiled.
 */
public interface ImagePath {

	/**
	 * In this folder all three advice files are .jpg, while the other three folders use .png for
	 * advice.
	 */
	public static final String ORANGE_ADVICE = "img/orange/advice.jpg";
	public static final String ORANGE_ADVICE_BW = "img/orange/advice_bw.jpg";
	public static final String ORANGE_ADVICE_BW430 = "img/orange/advice_bw430.jpg";

	public static final String ORANGE_SIGN = "img/orange/sign.png";
	/**
	 * Every SIGN_BW and SIGN_BW430 file is a .jpg, even where the plain sign image is a .png.
	 * Extensions must therefore be copied per constant rather than derived.
	 */
	public static final String ORANGE_SIGN_BW = "img/orange/sign_bw.jpg";
	public static final String ORANGE_SIGN_BW430 = "img/orange/sign_bw430.jpg";

	public static final String ORANGE_ICON = "img/orange/icon.png";
	/**
	 * Icon variant names follow no single pattern: this folder puts its own name in the file name
	 * with hyphens, while the others use icon_bw or icon-bw. A path therefore cannot be built from
	 * the folder and kind alone.
	 */
	public static final String ORANGE_ICON_BW = "img/orange/icon-orange-bw.png";
	public static final String ORANGE_ICON_BW430 = "img/orange/icon-orange-bw430.png";

	public static final String JAZZTEL_ADVICE = "img/jazztel/advice.png";
	public static final String JAZZTEL_ADVICE_BW = "img/jazztel/advice_bw.png";
	public static final String JAZZTEL_ADVICE_BW430 = "img/jazztel/advice_bw430.png";

	public static final String JAZZTEL_SIGN = "img/jazztel/sign.png";
	public static final String JAZZTEL_SIGN_BW = "img/jazztel/sign_bw.jpg";
	public static final String JAZZTEL_SIGN_BW430 = "img/jazztel/sign_bw430.jpg";

	public static final String JAZZTEL_ICON = "img/jazztel/icon.png";
	public static final String JAZZTEL_ICON_BW = "img/jazztel/icon_bw.png";
	public static final String JAZZTEL_ICON_BW430 = "img/jazztel/icon_bw430.png";

	public static final String AMENA_ADVICE = "img/amena/advice.png";
	public static final String AMENA_ADVICE_BW = "img/amena/advice_bw.png";
	public static final String AMENA_ADVICE_BW430 = "img/amena/advice_bw430.png";

	public static final String AMENA_SIGN = "img/amena/sign.png";
	public static final String AMENA_SIGN_BW = "img/amena/sign_bw.jpg";
	public static final String AMENA_SIGN_BW430 = "img/amena/sign_bw430.jpg";

	public static final String AMENA_ICON = "img/amena/icon.png";
	public static final String AMENA_ICON_BW = "img/amena/icon-bw.png";
	public static final String AMENA_ICON_BW430 = "img/amena/icon-bw430.png";

	public static final String SIMYO_ADVICE = "img/simyo/advice.png";
	public static final String SIMYO_ADVICE_BW = "img/simyo/advice_bw.png";
	public static final String SIMYO_ADVICE_BW430 = "img/simyo/advice_bw430.png";

	public static final String SIMYO_SIGN = "img/simyo/sign.png";
	public static final String SIMYO_SIGN_BW = "img/simyo/sign_bw.jpg";
	public static final String SIMYO_SIGN_BW430 = "img/simyo/sign_bw430.jpg";

	public static final String SIMYO_ICON = "img/simyo/icon.png";
	public static final String SIMYO_ICON_BW = "img/simyo/icon_bw.png";
	public static final String SIMYO_ICON_BW430 = "img/simyo/icon_bw430.png";

}
