/**
 * Matches an enum entry written as name = value followed by a comma.
 */
open class ExpectedEnumValue(
    open val name: String,
    open val value: Int,
) {

    open val regex: Regex = Regex(name + "\\s*=\\s*" + value + ",")

    override fun toString(): String {
        return "'$name = $value'"
    }
}
