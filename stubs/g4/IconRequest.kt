// Stand-in for the dashboard library's icon request (and its plain class c_2): outside code that can't be had.
package g4

class c_2

class IconRequest private constructor(
    private val label: String?,
    private val componentName: String?,
    private val packageName: String?,
    private val icon: String?,
) {
    fun label() = label
    fun componentName() = componentName
    fun packageName() = packageName

    class Builder {
        private var label: String? = null
        private var componentName: String? = null
        private var packageName: String? = null
        private var icon: String? = null

        fun label(value: String) = apply { label = value }
        fun componentName(value: String) = apply { componentName = value }
        fun packageName(value: String) = apply { packageName = value }
        fun icon(value: String?) = apply { icon = value }
        fun build() = IconRequest(label, componentName, packageName, icon)
    }

    companion object {
        fun builder() = Builder()
    }
}
