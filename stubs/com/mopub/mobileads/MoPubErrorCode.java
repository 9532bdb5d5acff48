// Stand-in for MoPub's error codes, which no registry here serves: the one its stand-in view gives.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
