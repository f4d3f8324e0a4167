#!/usr/bin/env bash
# Called by exec-maven-plugin. Mode "main": AAR classes -> target/classes, aapt -> R.java + resources.ap_,
# Robolectric test_config.properties. Mode "test": test-scope AAR classes -> target/test-classes.
set -euo pipefail
MODE="$1"
: "${TARGET:?}" "${BASEDIR:?}"

unpack_aars() { # $1 = dir with .aar files, $2 = dir to explode them into (one subdir each), $3 = dir of AARs to skip
  rm -rf "$2"; mkdir -p "$2"
  shopt -s nullglob
  for f in "$1"/*.aar; do
    n=$(basename "$f" .aar)
    [ -n "${3:-}" ] && [ -f "$3/$n.aar" ] && continue
    unzip -qo "$f" -d "$2/$n"
  done
}
unzip_aar_classes() { # $1 = dir with exploded AARs, $2 = output classes dir
  mkdir -p "$2"
  shopt -s nullglob
  for aar in "$1"/*/; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' -d "$2"
    done
  done
}

if [ "$MODE" = test ]; then
  unpack_aars "$TARGET/aar-files/test" "$TARGET/test-aars" "$TARGET/aar-files/main"   # test-only AARs (androidx.test:monitor ...)
  unzip_aar_classes "$TARGET/test-aars" "$TARGET/test-classes"
  exit 0
fi

: "${APP_PACKAGE:?}" "${FRAMEWORK_RES:?}"
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# sources: src/main/java + stubs/java
rm -rf "$TARGET/src"; mkdir -p "$TARGET/src"
cp -al "$BASEDIR/src/main/java/." "$TARGET/src/"
[ -d "$BASEDIR/stubs/java" ] && cp -al "$BASEDIR/stubs/java/." "$TARGET/src/"

# the AARs are unpacked once per target/ (again when the pom changes)
STAMP="$TARGET/aars/.stamp"
if [ ! -f "$STAMP" ] || [ "$BASEDIR/pom.xml" -nt "$STAMP" ] || [ ! -d "$TARGET/classes/androidx" ]; then
  unpack_aars "$TARGET/aar-files/main" "$TARGET/aars"
  unzip_aar_classes "$TARGET/aars" "$TARGET/classes" 2>/dev/null
  touch "$STAMP"
fi

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
GEN="$TARGET/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"

lib_res=()
pkgs="${EXTRA_PACKAGES:-}"
shopt -s nullglob
for aar in "$TARGET"/aars/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && lib_res+=("$aar/res")
  p=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
  [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && pkgs="${pkgs:+$pkgs:}$p"
done
# library res rewritten for aapt v1 (see normalize-res.py); app res first = highest priority
res_args=(-S "$BASEDIR/src/main/res")
if [ ! -f "$TARGET/aars-res/.stamp" ] || [ "$STAMP" -nt "$TARGET/aars-res/.stamp" ]; then
  python3 "$BASEDIR/tools/normalize-res.py" "$TARGET/aars-res" "${lib_res[@]}" > /dev/null
  touch "$TARGET/aars-res/.stamp"
fi
for d in "$TARGET"/aars-res/*/; do res_args+=(-S "${d%/}"); done
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${asset_args[@]}" \
  --custom-package "$APP_PACKAGE" --extra-packages "$pkgs" \
  -J "$GEN" -F "$TARGET/resources.ap_"

CFG="$TARGET/generated-test-resources/android/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "aapt: R.java for $APP_PACKAGE:$pkgs"
