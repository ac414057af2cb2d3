/**
 * Matches a declaration 'type name;', or 'type name{default};' when a default is given, with the
 * default text escaped literally.
 */
open class ExpectedField(
    val type: String,
    val name: String,
    val default: String?,
) {
    open val regex: Regex = if (default != null) {
        val regexDefault = Regex.escape(default)
        Regex(type + "\\s+" + name + "\\s*\\{" + regexDefault + "};")
    } else {
        Regex(type + "\\s+" + name + ";")
    }

    override fun toString(): String {
        return "'$type $name (default: $default)'"
    }
}
