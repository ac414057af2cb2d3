/*
 * Exercises ExpectedType, a builder that checks generated C++ header text for a declared type.
 * Each test chains field, missing-field, nested-type and enum-value expectations onto a new type,
 * then calls execute on the text. A passing check returns the offset where the type's declaration
 * begins, and a failing one throws AssertionError. ExpectedMissingType wraps a type and passes
 * only when that type is absent.
 */
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ExpectedTypeTest {
    /**
     * After trimIndent, FPlayer starts at offset 0, and FOther comes after FPlayer's closing
     * brace, outside its scope.
     */
    private val header = """
        struct PRAGMASDK_API FPlayer
        {
            int32 Count{5};
            FString Name;

            enum class EState
            {
                Idle = 0,
                Busy = 3,
            };
        };

        struct FOther
        {
            FString Title;
        };
    """.trimIndent()

    /**
     * Each call builds a new expectation, so checks added in one assertion don't carry into
     * another.
     */
    private fun player() = ExpectedType("struct", "FPlayer")

    private fun state() = ExpectedType("enum class", "EState")

    @Test
    fun executePassesOnFullCheckAndReturnsTypeStart() {
        val expected = player()
            .addExpectedField("int32", "Count", "5")
            .addExpectedField("FString", "Name")
            .addExpectedMissingField("bool", "bReady")
            .addExpectedNestedType(state().addExpectedEnumValue("Idle", 0).addExpectedEnumValue("Busy", 3))

        assertEquals(0, expected.execute(header))
        assertEquals(header.indexOf("struct FOther"), ExpectedType("struct", "FOther").execute(header))
    }

    @Test
    fun executeFailsOnWhatItChecks() {
        // Type absent, declared twice, and a scope that is never closed.
        assertThrows<AssertionError> { ExpectedType("struct", "FMissing").execute(header) }
        // Joining the header to itself declares FPlayer twice, which must fail rather than match
        // the first declaration.
        assertThrows<AssertionError> { player().execute(header + "\n" + header) }
        assertThrows<AssertionError> { player().execute("struct FPlayer\n{\n    FString Name;\n") }
        // A field with another default, a field expected missing that is present in either form.
        assertThrows<AssertionError> { player().addExpectedField("int32", "Count", "6").execute(header) }
        assertThrows<AssertionError> { player().addExpectedMissingField("int32", "Count").execute(header) }
        assertThrows<AssertionError> { player().addExpectedMissingField("FString", "Name").execute(header) }
        // A wrong enum value, and a nested type that stands only outside its parent.
        assertThrows<AssertionError> {
            player().addExpectedNestedType(state().addExpectedEnumValue("Busy", 2)).execute(header)
        }
        assertThrows<AssertionError> {
            // FOther is in the header but outside FPlayer's braces, so it must not count as
            // nested.
            player().addExpectedNestedType(ExpectedType("struct", "FOther")).execute(header)
        }
    }

    @Test
    fun expectedMissingTypeReturnsMinusTwoOnlyWhenAbsent() {
        // -2 signals a passed absence check, unlike the offset a found type returns.
        assertEquals(-2, ExpectedMissingType(ExpectedType("struct", "FMissing")).execute(header))
        assertThrows<AssertionError> { ExpectedMissingType(player()).execute(header) }
    }

    @Test
    fun executeUsesOtherBracketCharacters() {
        val content = "enum EMode\n[\n    Fast = 1,\n]\nSlow = 2,\n"

        assertEquals(0, ExpectedType("enum", "EMode", '[', ']').addExpectedEnumValue("Fast", 1).execute(content))
        assertThrows<AssertionError> {
            // Slow = 2 lies after the closing ']', outside the enum's scope, so it must not be
            // found.
            ExpectedType("enum", "EMode", '[', ']').addExpectedEnumValue("Slow", 2).execute(content)
        }
    }
}
