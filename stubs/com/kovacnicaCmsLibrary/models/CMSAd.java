/*
 * Stand-in for the maker's ad/CMS service (not rebuilt here): one native ad, its image and the
 * link that a tap opens. The stand-in CMSMain reports none.
 */
package com.kovacnicaCmsLibrary.models;

public class CMSAd {

    public String imageLink;
    public String appLink;
}
