// Stand-in for MaterialIntroView (not served by the registry): only the members this app calls.
package co.mobiwise.materialintro.shape

enum class ShapeType { RECTANGLE }
