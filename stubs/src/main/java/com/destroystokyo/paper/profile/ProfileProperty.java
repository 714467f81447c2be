// Stand-in for Paper (stubs/).
package com.destroystokyo.paper.profile;

public record ProfileProperty(String getName, String getValue) {
}
