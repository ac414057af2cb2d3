class ExpectedMissingField(
    type: String,
    name: String,
) : ExpectedField(type, name, null) {
    /**
     * Matches the field in either form, plain "FString Name;" or with a brace default such as
     * "int32 Count{5};", so a field the type must not have is caught in both.
     */
    override val regex: Regex = Regex(type + "\\s+" + name + "(\\s*\\{[^;]*})?;")
}
