package com.meltenex.bcubeappcore.bootstrap;

/**
 * Defaults: app id and secret key are empty, the base URL is defaultUrl, and there is no image
 * compression.
 */
public class BKMConfiguration
{
	public static Boolean ignoreNavigationMessages = false;
	public String defaultUrl = "";

    public BKMConfiguration()
    {
		super();
	}
	
	public String getAppId()
    {
		return "";
	}
	
	public String getBaseUrl()
    {
		return defaultUrl;
	}
	
	public String getSecretKey()
    {
		return "";
	}

    /**
     * This method return an image compression
     * Please use:
     * use BKMConstants.IMAGE_COMPRESSION_NONE
     * use BKMConstants.IMAGE_COMPRESSION_MINIMUM
     * use BKMConstants.IMAGE_COMPRESSION_MEDIUM
     * use BKMConstants.IMAGE_COMPRESSION_HIGH
     * use BKMConstants.IMAGE_COMPRESSION_EXTREME
     * @return integer with the image compression to set
     */
	public int getImageCompression()
	{
		// Overrides should return one of the BKMConstants.IMAGE_COMPRESSION values.
		return BKMConstants.IMAGE_COMPRESSION_NONE;
	}
}
