/*
 * Stand-in for the QuickReturn library's QuickReturnType, whose released build has another API.
 * Only what MySoftwareManageActivity uses.
 */
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnType {
	FOOTER
}
