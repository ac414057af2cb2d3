/*
 * Checks that protoFullyQualifiedName builds the expected name for a type in a proto file under
 * different Java file options. Each Args case becomes FileOptions through createFileOptions, is
 * wrapped by createFileDescriptor into a descriptor with the file's path, and is passed with the
 * type name to the function under test, whose result must equal the expected string.
 */
import com.google.protobuf.DescriptorProtos
import org.junit.jupiter.api.Assertions
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.MethodSource
import pragma.protoc.plugin.custom.protoFullyQualifiedName

class BackendTypeNameTest {
    /**
     * Null option fields leave the matching FileOptions field unset rather than set to a value.
     */
    data class Args(
        val typeName: String,
        val fileName: String,
        val expected: String,
        val multipleFiles: Boolean? = null,
        val packageName: String? = null,
        val outerClassname: String? = null,
    )

    fun createFileOptions(
        multipleFiles: Boolean? = null,
        packageName: String? = null,
        outerClassname: String? = null,
    ): DescriptorProtos.FileOptions.Builder {
        val result = DescriptorProtos.FileOptions.newBuilder()
        /**
         * Only non-null values are set, so an absent option stays unset in the proto and the name
         * builder sees its default.
         */
        multipleFiles?.let { result.javaMultipleFiles = it }
        packageName?.let { result.javaPackage = it }
        outerClassname?.let { result.javaOuterClassname = it }
        return result
    }

    fun createFileDescriptor(
        name: String,
        options: DescriptorProtos.FileOptions.Builder = createFileOptions(),
    ): DescriptorProtos.FileDescriptorProto {
        // The builder's current options are copied into the immutable descriptor, so later changes
        // to that builder don't reach it. With the default argument no Java option is set.
        return DescriptorProtos.FileDescriptorProto.newBuilder().setName(name).setOptions(options).build()
    }

    companion object {
        @JvmStatic
        fun generateArgs() = listOf(
            Args(
                "MyType",
                "/some/path/file_with_underscores.proto",
                "FileWithUnderscores\$MyType",
            ),
            Args(
                "MyType",
                "/some/path/file_with_underscores.proto",
                "pragma.MyType",
                multipleFiles = true,
                packageName = "pragma",
            ),
            Args(
                "MyType",
                "/some/path/file_with_underscores.proto",
                "MyType",
                multipleFiles = true,
            ),
            Args(
                "GreatType",
                "/some/path/file_with_underscores.proto",
                "com.pragma.test.FileWithUnderscores\$GreatType",
                packageName = "com.pragma.test",
            ),
            Args(
                "MyType",
                "/some/path/file_with_underscores.proto",
                "com.pragma.test.Outer\$MyType",
                packageName = "com.pragma.test",
                outerClassname = "Outer",
            ),
        )
    }

    @ParameterizedTest
    @MethodSource("generateArgs")
    fun protoFullyQualifiedName(args: Args) {
        // Arrange
        val file = createFileDescriptor(
            args.fileName,
            createFileOptions(
                multipleFiles = args.multipleFiles,
                packageName = args.packageName,
                outerClassname = args.outerClassname,
            ),
        )

        // Act & Assert
        Assertions.assertEquals(args.expected, protoFullyQualifiedName(file, args.typeName))
    }
}
