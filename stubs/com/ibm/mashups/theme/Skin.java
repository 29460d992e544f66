// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.theme;

import com.ibm.mashups.Decoration;

public interface Skin extends Decoration {
}
