package com.ralletor.plugin.projector.fseries.service.ui.p7;

/**
 * Holds the colour coordinates and luminocities of one device
 */
public class P7Object {
	
	/**
	 * The x red coordinate (no transformation of the floats: + coeff)
	 */
	private int redX;
	/**
	 * The y red coordinate (no transformation of the floats: + coeff)
	 */
	private int redY;
	/**
	 * The x green coordinate (no transformation of the floats: + coeff)
	 */
	private int greenX;
	/**
	 * The y green coordinate (no transformation of the floats: + coeff)
	 */
	private int greenY;
	/**
	 * The x blue coordinate (no transformation of the floats: + coeff)
	 */
	private int blueX;
	/**
	 * The y blue coordinate (no transformation of the floats: + coeff)
	 */
	private int blueY;
	/**
	 * The x white coordinate (no transformation of the floats: + coeff)
	 */
	private int whiteX;
	/**
	 * The y white coordinate (no transformation of the floats: + coeff)
	 */
	private int whiteY;
	/**
	 * The x bc01 coordinate (no transformation of the floats: + coeff)
	 */
	private int bc01X;
	/**
	 * The y bc01 coordinate (no transformation of the floats: + coeff)
	 */
	private int bc01Y;
	/**
	 * The x bc02 coordinate (no transformation of the floats: + coeff)
	 */
	private int bc02X;
	/**
	 * The y bc02 coordinate (no transformation of the floats: + coeff)
	 */
	private int bc02Y;
	/**
	 * The red luminocity
	 */
	private int redLuminocity;
	/**
	 * The green luminocity
	 */
	private int greenLuminocity;
	/**
	 * The blue luminocity
	 */
	private int blueLuminocity;
	/**
	 * The white luminocity
	 */
	private int whiteLuminocity;
	/**
	 * The bc01 luminocity
	 */
	private int bc01Luminocity;
	/**
	 * The bc02 luminocity
	 */
	private int bc02Luminocity;
	
	/**
	 * P7Object
	 * 
	 * @param redX The x red coordinate (no transformation of the floats: + coeff)
	 * @param redY The y red coordinate (no transformation of the floats: + coeff)
	 * @param greenX The x green coordinate (no transformation of the floats: + coeff)
	 * @param greenY The y green coordinate (no transformation of the floats: + coeff)
	 * @param blueX The x blue coordinate (no transformation of the floats: + coeff)
	 * @param blueY The y blue coordinate (no transformation of the floats: + coeff)
	 */
	public P7Object(int redX, int redY, int greenX, int greenY, int blueX, int blueY) {
		// Only the chromaticity corners are set here. White, bc and luminosity values stay 0 until
		// set separately.
		setValues(redX, redY, greenX, greenY, blueX, blueY);
	}
	
	/**
	 * P7Object
	 * 
	 * @param lumRed Red: Luminocity
	 * @param lumGreenX Green: Luminocity
	 * @param lumBlueX Blue: Luminocity
	 * @param lumWhite White: Luminocity
	 */
	public P7Object(int lumRed, int lumGreenX, int lumBlueX, int lumWhite) {
		// Only luminosities are set here. All coordinates stay 0, so drawing such an object as a
		// triangle puts every corner at the origin.
		setLuminocityRed(lumRed);
		setLuminocityGreen(lumGreenX);
		setLuminocityBlue(lumBlueX);
		setLuminocityWhite(lumWhite);
	}
	
	/**
	 * Sets the red, green and blue coordinates
	 * 
	 * @param redX The x red coordinate (no transformation of the floats: + coeff)
	 * @param redY The y red coordinate (no transformation of the floats: + coeff)
	 * @param greenX The x green coordinate (no transformation of the floats: + coeff)
	 * @param greenY The y green coordinate (no transformation of the floats: + coeff)
	 * @param blueX The x blue coordinate (no transformation of the floats: + coeff)
	 * @param blueY The y blue coordinate (no transformation of the floats: + coeff)
	 */
	public void setValues(int redX, int redY, int greenX, int greenY, int blueX, int blueY) {
		// Values are integers in thousandths (see P7Constants.COEFF); for example, 0.640 is stored
		// as 640.
		this.redX = redX;
		this.redY = redY;
		this.greenX = greenX;
		this.greenY = greenY;
		this.blueX = blueX;
		this.blueY = blueY;
	}
	
	/**
	 * Return the red x coordinate (no transformation of the floats: + coeff)
	 * 
	 * @return int The x coordinate (no transformation of the floats: + coeff)
	 */
	public int getRedX() {
		return redX;
	}
	
	/**
	 * Return the red y coordinate (no transformation of the floats: + coeff)
	 * 
	 * @return int The y coordinate (no transformation of the floats: + coeff)
	 */
	public int getRedY() {
		return redY;
	}
	
	/**
	 * Return the green x coordinate (no transformation of the floats: + coeff)
	 * 
	 * @return int The x coordinate (no transformation of the floats: + coeff)
	 */
	public int getGreenX() {
		return greenX;
	}
	
	/**
	 * Return the green y coordinate (no transformation of the floats: + coeff)
	 * 
	 * @return int The y coordinate (no transformation of the floats: + coeff)
	 */
	public int getGreenY() {
		return greenY;
	}
	
	/**
	 * Return the blue x coordinate (no transformation of the floats: + coeff)
	 * 
	 * @return int The x coordinate (no transformation of the floats: + coeff)
	 */
	public int getBlueX() {
		return blueX;
	}
	
	/**
	 * Return the blue y coordinate (no transformation of the floats: + coeff)
	 * 
	 * @return int The y coordinate (no transformation of the floats: + coeff)
	 */
	public int getBlueY() {
		return blueY;
	}
	
	/**
	 * Return the white x coordinate (no transformation of the floats: + coeff)
	 * 
	 * @return int The x coordinate (no transformation of the floats: + coeff)
	 */
	public int getWhiteX() {
		return whiteX;
	}
	
	/**
	 * Set the white x coordinate (no transformation of the floats: + coeff)
	 * 
	 * @param whiteX The x coordinate (no transformation of the floats: + coeff)
	 */
	public void setWhiteX(int whiteX) {
		this.whiteX = whiteX;
	}
	
	/**
	 * Return the white y coordinate (no transformation of the floats: + coeff)
	 * 
	 * @return int The y coordinate (no transformation of the floats: + coeff)
	 */
	public int getWhiteY() {
		return whiteY;
	}
	
	/**
	 * Set the white y coordinate (no transformation of the floats: + coeff)
	 * 
	 * @param whiteY The y coordinate (no transformation of the floats: + coeff)
	 */
	public void setWhiteY(int whiteY) {
		this.whiteY = whiteY;
	}
	
	/**
	 * Returns the bc01X
	 * 
	 * @return The bc01X
	 */
	public int getBc01X() {
		return bc01X;
	}
	
	/**
	 * Sets the bc01X
	 * 
	 * @param bc01x The bc01X
	 */
	public void setBc01X(int bc01x) {
		bc01X = bc01x;
	}
	
	/**
	 * Returns the bc01Y
	 * 
	 * @return The bc01Y
	 */
	public int getBc01Y() {
		return bc01Y;
	}
	
	/**
	 * Sets the bc01Y
	 * 
	 * @param bc01y The bc01Y
	 */
	public void setBc01Y(int bc01y) {
		bc01Y = bc01y;
	}
	
	/**
	 * Returns the bc02X
	 * 
	 * @return The bc02X
	 */
	public int getBc02X() {
		return bc02X;
	}
	
	/**
	 * Sets the bc02X
	 * 
	 * @param bc02x The bc02X
	 */
	public void setBc02X(int bc02x) {
		bc02X = bc02x;
	}
	
	/**
	 * Returns the bc02Y
	 * 
	 * @return The bc02Y
	 */
	public int getBc02Y() {
		return bc02Y;
	}
	
	/**
	 * Sets the bc02Y
	 * 
	 * @param bc02y The bc02Y
	 */
	public void setBc02Y(int bc02y) {
		bc02Y = bc02y;
	}
	
	/**
	 * Return the red luminocity
	 * 
	 * @return int The red luminocity
	 */
	public int getLuminocityRed() {
		return redLuminocity;
	}
	
	/**
	 * Sets the luminocity for red
	 * 
	 * @param redLuminocity The luminocity for red
	 */
	public void setLuminocityRed(int redLuminocity) {
		this.redLuminocity = redLuminocity;
	}
	
	/**
	 * Return the green luminocity
	 * 
	 * @return The green luminocity
	 */
	public int getLuminocityGreen() {
		return greenLuminocity;
	}
	
	/**
	 * Sets the luminocity for green
	 * 
	 * @param greenLuminocity The luminocity for green
	 */
	public void setLuminocityGreen(int greenLuminocity) {
		this.greenLuminocity = greenLuminocity;
	}
	
	/**
	 * Return the blue luminocity
	 * 
	 * @return int The blue luminocity
	 */
	public int getLuminocityBlue() {
		return blueLuminocity;
	}
	
	/**
	 * Sets the luminocity for blue
	 * 
	 * @param blueLuminocity The luminocity for blue
	 */
	public void setLuminocityBlue(int blueLuminocity) {
		this.blueLuminocity = blueLuminocity;
	}
	
	/**
	 * Return the white luminocity
	 * 
	 * @return int The white luminocity
	 */
	public int getLuminocityWhite() {
		return whiteLuminocity;
	}
	
	/**
	 * Sets the luminocity for white
	 * 
	 * @param whiteLuminocity The luminocity for white
	 */
	public void setLuminocityWhite(int whiteLuminocity) {
		this.whiteLuminocity = whiteLuminocity;
	}
	
	/**
	 * Returns the luminocityBC01
	 * 
	 * @return The luminocityBC01
	 */
	public int getLuminocityBC01() {
		return bc01Luminocity;
	}
	
	/**
	 * Sets the luminocityBC01
	 * 
	 * @param bc01Luminocity The luminocityBC01
	 */
	public void setLuminocityBC01(int bc01Luminocity) {
		this.bc01Luminocity = bc01Luminocity;
	}
	
	/**
	 * Returns the luminocityBC02
	 * 
	 * @return The luminocityBC02
	 */
	public int getLuminocityBC02() {
		return bc02Luminocity;
	}
	
	/**
	 * Sets the luminocityBC02
	 * 
	 * @param bc02Luminocity The luminocityBC02
	 */
	public void setLuminocityBC02(int bc02Luminocity) {
		this.bc02Luminocity = bc02Luminocity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The bc values are left out of this text.
		return "Rxy " + getRedX() + "/" + getRedY() +
				", Gxy " + getGreenX() + "/" + getGreenY() +
				", Bxy " + getBlueX() + "/" + getBlueY() +
				", Wxy " + getWhiteX() + "/" + getWhiteY() +
				", LumR " + getLuminocityRed() +
				", LumG " + getLuminocityGreen() +
				", LumB " + getLuminocityBlue() +
				", LumW " + getLuminocityWhite();
	}
}
