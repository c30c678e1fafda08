/*
 * Holds one process-wide mutable setting, the store name, defaulting to "DataStore".
 */
package com.evvelio.alibx

object GlobalConfig {
  var storeName = "DataStore"
}
