package pragma.protoc.plugin.custom

import com.google.protobuf.DescriptorProtos

/**
 * The JVM class name that protobuf's Java code generation gives the type [typeName] declared in
 * [file], read from the file's java_multiple_files, java_package and java_outer_classname options.
 */
fun protoFullyQualifiedName(file: DescriptorProtos.FileDescriptorProto, typeName: String): String {
    val options = file.options
    val packagePrefix = if (options.javaPackage.isEmpty()) "" else options.javaPackage + "."
    if (options.javaMultipleFiles) {
        return packagePrefix + typeName
    }

    // Without an outer class name, "/some/path/file_with_underscores.proto" gives "FileWithUnderscores".
    val outerClassname = if (options.hasJavaOuterClassname()) {
        options.javaOuterClassname
    } else {
        file.name.substringAfterLast('/').removeSuffix(".proto")
            .split('_')
            .joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
    }
    return packagePrefix + outerClassname + "\$" + typeName
}
