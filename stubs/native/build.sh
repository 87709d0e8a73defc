# Builds the JNI stand-ins (stubs/native/*.c) into target/native, under the names the loaders in
# IONative, httpCurl and MMSMedia try; on x86-64 also as their jar resources in target/classes.
# Run from the project root (Maven, phase process-classes).
set -e
src=stubs/native
out=target/native
[ -f "$JAVA_HOME/include/jni.h" ] || JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $out target/classes

lib() { # lib <name> <gcc libs>...
    n=$1
    shift
    [ "$out/lib$n.so" -nt "$src/$n.c" ] || gcc -O2 -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o "$out/lib$n.so" "$src/$n.c" "$@"
}
lib IOHardware -lpthread
lib httpCurl -lcurl
lib MMSMedia -lpthread -lavcodec -lavutil -lswscale

case "$(uname -m)" in
x86_64 | amd64)
    # first choice: a jar resource; fallback: a suffixed name on java.library.path
    for n in IOHardware httpCurl MMSMedia:AlsaSound; do
        f=lib${n%%:*}.so
        r=lib${n##*:}
        cp "$out/$f" "target/classes/${r}_x86-x64.so"
        cp "$out/$f" "$out/${r}_x86-x64.so"
        [ "$r.so" = "$f" ] || cp "$out/$f" "$out/$r.so"
    done
    ;;
esac
