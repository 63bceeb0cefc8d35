// Stand-in for the minified name of Coil's ImageLoader.
package l4

typealias e_2 = coil.ImageLoader
