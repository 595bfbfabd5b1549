/*
 * Stand-in for the ad service's choice of banner slot in a page's content layout. That service is
 * not rebuilt here; NONE, the one mode the pages use, places no banner.
 */
package com.lanroro.udiosub;

public enum ContentMode {
	NONE
}
