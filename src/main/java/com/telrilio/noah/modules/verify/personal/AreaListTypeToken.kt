/*
 * Subclass capturing the generic type List<Area> so Gson can deserialize area lists.
 */
package com.telrilio.noah.modules.verify.personal

import com.google.gson.reflect.TypeToken
import com.telrilio.noah.entries.Area

class AreaListTypeToken internal constructor() : TypeToken<List<Area>>()
