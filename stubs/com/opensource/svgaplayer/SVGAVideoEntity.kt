// Stand-in for SVGAPlayer (com.opensource.svgaplayer), not served: a parsed animation (here only its name).
package com.opensource.svgaplayer

class SVGAVideoEntity(val name: String)
