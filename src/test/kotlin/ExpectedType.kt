/*
 * Verifies that source text declares a named type with the expected fields, enum values and nested
 * types. Callers chain the add methods, then call execute on the text. execute finds the type's
 * single start, cuts out its bracketed body with findTypeEndIndex, and checks each field and enum
 * pattern against that body only. Nested expectations run recursively on the body, so each must
 * appear inside its parent.
 */
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue

open class ExpectedType(
    val type: String,
    val name: String,
    val openBracketCharacter: Char = '{',
    val closedBracketCharacter: Char = '}',
) {
    protected val expectedFields = mutableListOf<ExpectedField>()
    protected val expectedEnumValues = mutableListOf<ExpectedEnumValue>()
    private val expectedNestedTypes = mutableListOf<ExpectedType>()
    protected val typeStartRegex = Regex(type + "(\\s+PRAGMASDK_API\\s+|\\s+)" + name + "(\\s|\\r|\\n|\\r\\n)+")

    override fun toString(): String {
        return "'$type $name'"
    }

    /**
     * Each add method appends to its list and returns this, so calls can be chained before
     * execute.
     */
    open fun addExpectedField(type: String, name: String, default: String? = null): ExpectedType {
        expectedFields.add(ExpectedField(type, name, default))

        return this
    }

    fun addExpectedMissingField(type: String, name: String): ExpectedType {
        expectedFields.add(ExpectedMissingField(type, name))

        return this
    }

    open fun addExpectedEnumValue(name: String, value: Int): ExpectedType {
        expectedEnumValues.add(ExpectedEnumValue(name, value))

        return this
    }

    fun addExpectedNestedType(type: ExpectedType): ExpectedType {
        expectedNestedTypes.add(type)

        return this
    }

    open fun execute(content: String): Int {
        val typeMatch = typeStartRegex.findAll(content).toList()
        assertNotNull(typeMatch, "Could not find expected type: $this\n$content")
        assert(typeMatch.isNotEmpty()) { "Could not find expected type: $this\n$content" }
        assert(typeMatch.size < 2) { "Found duplicate type for: $this\n$content" }

        val typeStartIndex = typeMatch[0].range.first
        val typeEndIndex = findTypeEndIndex(content, typeStartIndex)
        assertTrue(
            typeEndIndex > -1,
            "Expected type $this scope is misaligned (never opened with '$openBracketCharacter' or opened more than we closed with '$closedBracketCharacter')\n$content",
        )
        // The body runs from the type keyword through the closing bracket, so field checks also
        // see fields declared in nested types.
        val typeContent = content.substring(typeStartIndex, typeEndIndex + 1)

        for (expectedField in expectedFields) {
            val fieldMatch = expectedField.regex.find(typeContent)

            if (expectedField is ExpectedMissingField) {
                assertTrue(fieldMatch == null, "Found field we expected to be missing: $expectedField in type $this\n$content")
            } else {
                assertTrue(fieldMatch != null, "Did not find expected field $expectedField in type $this\n$content")
            }
        }

        for (expectedEnumValue in expectedEnumValues) {
            val enumValueMatch = expectedEnumValue.regex.find(typeContent)
            assertTrue(enumValueMatch != null, "Did not find expected enum value '$expectedEnumValue' in type $this\n$content")
        }

        for (expectedNestedType in expectedNestedTypes) {
            expectedNestedType.execute(typeContent)
        }

        // The index is relative to the content given, which for a nested type is its parent's
        // body.
        return typeStartIndex
    }

    // Returns the index of the bracket closing the type's scope, or -1 if the brackets don't balance.
    private fun findTypeEndIndex(content: String, typeStartIndex: Int): Int {
        // -1 means no bracket has opened yet; the first opening bracket after the start sets depth
        // 1.
        var scope = -1
        var position = typeStartIndex

        while (true) {
            val nextOpenBracket = content.indexOf(openBracketCharacter, position + 1)

            if (scope == -1) {
                when {
                    nextOpenBracket < 0 -> {
                        return -1
                    }

                    else -> {
                        scope = 1
                        position = nextOpenBracket
                    }
                }

                continue
            }

            val nextCloseBracket = content.indexOf(closedBracketCharacter, position + 1)

            if (nextCloseBracket < 0) {
                return -1
            }

            when {
                // Whichever bracket comes first decides the step: for 'struct A { int x{0}; }'
                // depth is 1 at 9, 2 at 16, 1 at 18, and it returns 21 at depth 0.
                nextOpenBracket >= 0 && nextCloseBracket >= nextOpenBracket -> {
                    scope++
                    position = nextOpenBracket
                }

                else -> {
                    scope--
                    position = nextCloseBracket
                }
            }

            if (scope == 0) {
                return nextCloseBracket
            }
        }
    }
}
