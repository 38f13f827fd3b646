/*
 * A marker interface that adds nothing to View.OnClickListener; implementers supply only onClick.
 */
package com.telrilio.noah.extend

import android.view.View

interface OnLazyClickListener : View.OnClickListener
