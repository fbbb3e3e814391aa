/*
 * Five named touch modes; this enum attaches no behaviour to them.
 */
package com.mivorio.dev169314.app165653;

public enum TouchMode {

      Center,
      Move,
      Zoom,
      Layout,
      Reset

   }
