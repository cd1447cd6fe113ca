#!/usr/bin/env bash
# Unpack AARs listed by maven-dependency-plugin:build-classpath, patch aapt1-incompatible
# resources, and run Debian's aapt (v1) once to produce R.java for the app and every
# library package plus a binary resources apk that Robolectric loads.
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=$3; MIN_SDK=$4; TARGET_SDK=$5; TOOLS_CP=$6
AARS=$TARGET/aars; OUT=$TARGET/aapt; GEN=$TARGET/generated-sources/r
mkdir -p "$AARS" "$OUT" "$GEN" "$TARGET/test-aars"

unpack() { # $1 list file, $2 dest root
  { tr ':' '\n' < "$1"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    d=$2/$(basename "$aar" .aar)
    if [ ! -f "$d/.stamp" ] || [ "$aar" -nt "$d/.stamp" ]; then
      rm -rf "$d"; mkdir -p "$d"
      # pre-androidx library (no Jetifier in plain Maven): rewrite android.support.* -> androidx.*
      unzip -q -o "$aar" classes.jar -d "$d" 2>/dev/null || true
      if [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" '*.class' | grep -ac 'android/support/v[0-9]')" -gt 0 ] \
         && [ "$(unzip -p "$d/classes.jar" '*.class' | grep -ac 'androidx/')" -eq 0 ]; then
        mkdir -p "$TARGET/jetified"; j=$TARGET/jetified/$(basename "$aar")
        java -cp "$TOOLS_CP" "$BASE/build-tools/Jetify.java" "$aar" "$j" && echo "jetified $(basename "$aar")" && aar=$j
      fi
      unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' 'assets/*' -d "$d" 2>/dev/null || true
      touch "$d/.stamp"
    fi
  done
}
unpack "$TARGET/aars.txt" "$AARS"
[ -f "$TARGET/test-aars.txt" ] && unpack "$TARGET/test-aars.txt" "$TARGET/test-aars"

mkdir -p "$TARGET/tmp"   # java.io.tmpdir for the test JVM (Robolectric extracts natives/fonts there)

# ---- up to date? (inputs: app res + manifest, AAR list, these scripts) ----
if [ -f "$OUT/resources.ap_" ] && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/assets" "$BASE/src/main/AndroidManifest.xml" "$TARGET/aars.txt" "$BASE/build-tools" "$BASE/pom.xml" -newer "$OUT/resources.ap_" -print -quit)" ]; then
  echo "aapt: resources up to date"; exit 0
fi

# ---- aapt1 / API-29 compatibility fixes (idempotent) ----
source "$BASE/build-tools/res-fixes.sh"

# ---- collect library res dirs + packages ----
RES_ARGS=(); PKGS=(); ASSET_ARGS=(); LIB_MANIFESTS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")
for d in "$AARS"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  [ -d "$d/assets" ] && ASSET_ARGS+=(-A "$d/assets")
  [ -f "$d/AndroidManifest.xml" ] && LIB_MANIFESTS+=("$d/AndroidManifest.xml")
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && PKGS+=("$p=$d/R.txt")
  fi
done

# ---- merge library manifests into the app manifest (AGP's manifest-merger, a plugin dependency) ----
APP_ID=$(grep -o 'package="[^"]*"' "$BASE/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
java -cp "$TOOLS_CP" com.android.manifmerger.Merger --log WARNING \
  --main "$BASE/src/main/AndroidManifest.xml" \
  --libs "$(IFS=:; echo "${LIB_MANIFESTS[*]}")" \
  --property "PACKAGE=$APP_ID" --property "MIN_SDK_VERSION=$MIN_SDK" --property "TARGET_SDK_VERSION=$TARGET_SDK" \
  --remove-tools-declarations \
  --out "$OUT/AndroidManifest.xml"

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  ${ASSET_ARGS[@]+"${ASSET_ARGS[@]}"} \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null
# lean R class for every library package (only its own symbols, app's final ids)
python3 "$BASE/build-tools/gen-lib-r.py" "$OUT/R.txt" "$GEN" $(printf '%s\n' "${PKGS[@]}" | sort -u -t= -k1,1)
# data binding glue (BR classes + merged DataBinderMapperImpl) for libraries built with data binding
python3 "$BASE/build-tools/gen-databinding.py" "$GEN" "$AARS"/*/classes.jar
