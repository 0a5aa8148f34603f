package app.theme

object SurfaceColors {
    val surfaceBlue = SurfaceBlue
    val surfaceCyan = SurfaceCyan
    val surfaceTeal = SurfaceTeal
}
