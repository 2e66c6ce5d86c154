// Stand-in for the platform's font provider (com.xuehai.provider, not served here): the faces the app asks for.
package com.xuehai.provider.core.font;

public enum FontType {
    SERIF_BOLD, SANS_BOLD, DIN_REGULAR, DIN_BOLD
}
