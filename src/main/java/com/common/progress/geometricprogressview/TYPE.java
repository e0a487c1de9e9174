/*
 * Lists two shape kinds: TRIANGLE and KITE.
 */
package com.common.progress.geometricprogressview;

public enum TYPE
{
    TRIANGLE,KITE;
}
