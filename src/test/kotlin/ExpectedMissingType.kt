/**
 * Asserts the type's start pattern never occurs in the content, returning -2 instead of a start
 * index.
 */
class ExpectedMissingType(expected: ExpectedType) : ExpectedType(expected.type, expected.name) {

    override fun execute(content: String): Int {
        val typeMatch = typeStartRegex.findAll(content).toList()
        assert(typeMatch.isEmpty()) { "Found type expected to be missing: " + this + "\n" + content }

        return -2
    }
}
