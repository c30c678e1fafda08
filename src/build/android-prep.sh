#!/usr/bin/env bash
# Android resource/AAR step for a Maven build without the Android SDK.
# Run by exec-maven-plugin in the generate-sources phase (see pom.xml), after
# maven-dependency-plugin:build-classpath (phase initialize) wrote the AAR lists:
#   $BUILD_DIR/aar/main-aars.txt  AARs of scope compile/provided  -> classes into $CLASSES_DIR
#   $BUILD_DIR/aar/all-aars.txt   AARs of every scope -> the others (test, runtime scope) into $TEST_CLASSES_DIR
# Then aapt (v1, Debian) compiles src/main/res + every AAR's res/ into one resource table:
#   $BUILD_DIR/aapt/resources.ap_           (Robolectric's android_resource_apk)
#   $BUILD_DIR/generated-sources/aapt/**/R.java  (app package + one R per library package, same ids)
set -euo pipefail

: "${BASEDIR:?}" "${BUILD_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
RES_DIR=${RES_DIR:-$BASEDIR/src/main/res}
ASSETS_DIR=${ASSETS_DIR:-$BASEDIR/src/main/assets}
EXPLODED=$BUILD_DIR/aar/exploded
GEN=$BUILD_DIR/generated-sources/aapt
OUT=$BUILD_DIR/aapt

[ -f "$MANIFEST" ] || { echo "android-prep: $MANIFEST missing" >&2; exit 1; }
command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }

mkdir -p "$EXPLODED" "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$OUT"

# ---- sources: a staged copy of src/main/java less the first-commit files that do not compile yet
STAGED=$BUILD_DIR/staged-src
NOT_COMPILING=${NOT_COMPILING:-$BASEDIR/src/build/not-compiling.txt}
mkdir -p "$STAGED"
(cd "$BASEDIR/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) > "$BUILD_DIR/all-sources.txt"
sed -e 's/[[:space:]]*#.*//' -e '/^$/d' "$NOT_COMPILING" 2>/dev/null | sort -u > "$BUILD_DIR/excluded.txt" || true
comm -23 "$BUILD_DIR/all-sources.txt" "$BUILD_DIR/excluded.txt" > "$BUILD_DIR/staged.txt"
(cd "$BASEDIR/src/main/java" && xargs -r -a "$BUILD_DIR/staged.txt" cp --parents -p -u -t "$STAGED")
# drop staged files that are no longer wanted
(cd "$STAGED" && find . -type f | sed 's#^\./##' | sort) | comm -23 - "$BUILD_DIR/staged.txt" | (cd "$STAGED" && xargs -r rm -f)
echo "android-prep: staged $(wc -l < "$BUILD_DIR/staged.txt") of $(wc -l < "$BUILD_DIR/all-sources.txt") source files"

split() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(split "$BUILD_DIR/aar/main-aars.txt")
mapfile -t ALL_AARS < <(split "$BUILD_DIR/aar/all-aars.txt")

# readable, unique folder name: <last group segment>_<file name> e.g. core_core-1.6.0, test_core-1.7.0
dir_for() { local a=$1; echo "$EXPLODED/$(basename "$(dirname "$(dirname "$(dirname "$a")")")")_$(basename "$a" .aar)"; }

# AARs are built with aapt2; rewrite the aapt2-only forms that aapt v1 rejects in every version:
#  <id name="x"/>                                   -> <item type="id" name="x"/>
#  <attr format="dimension" name="android:foo"/>   -> <attr name="android:foo"/>  (re-declaring a framework attr)
#  <dimen name="x">30%</dimen>                      -> <item name="x" type="dimen" format="fraction">30%</item>
normalize_res() {
  local res=$1
  [ -d "$res" ] || return 0
  find "$res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i \
    -e 's#<id\([[:space:]/>]\)#<item type="id"\1#g' -e 's#</id>#</item>#g' \
    -e '/<attr[^>]*name="android:/s# format="[^"]*"##' \
    -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  #  folders for API levels above the framework aapt links against (values-v31, color-v31 ...) can only refer to
  #  framework resources aapt does not know: drop them (at run time the unversioned resources are used instead)
  find "$res" -mindepth 1 -maxdepth 1 -type d | while read -r dir; do
    v=$(basename "$dir" | grep -oE -- '-v[0-9]+' | tr -dc '0-9' || true)
    if [ -n "$v" ] && [ "$v" -gt "${MAX_RES_API:-29}" ]; then rm -rf "$dir"; fi
  done
  #  a layout may refer to an id declared further down (@id/x before @+id/x): aapt v1 needs @+id there
  find "$res" -type f -name '*.xml' ! -path '*/values*/*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

explode() {
  local aar=$1 d; d=$(dir_for "$aar")
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    normalize_res "$d/res"
    touch "$d/.done"
  fi
  echo "$d"
}

# unpack the classes of a list of AARs into a classes folder, once per distinct list
unpack_classes() {
  local dest=$1; shift
  local stamp="$dest/.aar-classes.stamp" want
  want=$(printf '%s\n' "$@")
  if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$want" ]; then return 0; fi
  # the AAR set changed since the last unpack: start from an empty folder (compilers fill it again)
  [ -f "$stamp" ] && find "$dest" -mindepth 1 -delete
  local aar d j
  for aar in "$@"; do
    d=$(explode "$aar")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  printf '%s\n' "$want" > "$stamp"
}

declare -A IS_MAIN=()
for a in "${MAIN_AARS[@]}"; do IS_MAIN[$a]=1; done
TEST_ONLY=()
for a in "${ALL_AARS[@]}"; do [ -n "${IS_MAIN[$a]:-}" ] || TEST_ONLY+=("$a"); done

unpack_classes "$CLASSES_DIR" "${MAIN_AARS[@]}"
unpack_classes "$TEST_CLASSES_DIR" "${TEST_ONLY[@]}"

# ---- resources: app res first (wins), then the AARs in Maven's order (a library before its dependencies)
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RES_ARGS=(); [ -d "$RES_DIR" ] && RES_ARGS=(-S "$RES_DIR")
LIBS=()            # "package<TAB>R.txt-or-empty" of every library that needs an R class
declare -A SEEN=([$APP_PKG]=1)
for aar in "${ALL_AARS[@]}"; do
  d=$(explode "$aar")
  has_res=   # (an empty <resources/> file does not count)
  [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -size +60c | head -1)" ] && has_res=1
  [ -n "$has_res" ] && RES_ARGS+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -z "${SEEN[$p]:-}" ] || continue
  # a library's classes.jar refers to <package>.R for the symbols listed in its R.txt
  if [ -s "$d/R.txt" ]; then SEEN[$p]=1; LIBS+=("$p	$d/R.txt")
  elif [ ! -f "$d/R.txt" ] && [ -n "$has_res" ]; then SEEN[$p]=1; LIBS+=("$p	"); fi
done
ASSET_ARGS=()
[ -d "$ASSETS_DIR" ] && ASSET_ARGS=(-A "$ASSETS_DIR")

STAMP="$OUT/inputs.stamp"
INPUTS=$(printf '%s\n' "$AAPT" "$FRAMEWORK_RES" "${RES_ARGS[@]}" "${LIBS[@]}")
if [ -f "$OUT/resources.ap_" ] && [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$INPUTS" ] \
   && [ -z "$(find "$MANIFEST" "${RES_ARGS[1]:-$MANIFEST}" "${ASSET_ARGS[1]:-$MANIFEST}" -newer "$OUT/resources.ap_" 2>/dev/null | head -1)" ]; then
  echo "android-prep: resources up to date"
  exit 0
fi

rm -rf "$GEN" "$OUT/R.txt"; mkdir -p "$GEN"
CMD=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
     -M "$MANIFEST" -I "$FRAMEWORK_RES"
     "${RES_ARGS[@]}" "${ASSET_ARGS[@]}"
     -J "$GEN" --output-text-symbols "$OUT" -F "$OUT/resources.ap_")
printf '%q ' "${CMD[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
echo "android-prep: aapt: $(( ${#RES_ARGS[@]} / 2 )) res folders; R for $APP_PKG + ${#LIBS[@]} library packages"
"${CMD[@]}"

# ---- one R class per library package, holding the symbols of its R.txt with the app's final ids
# (what the Android Gradle plugin does; --extra-packages would copy the whole, huge R into each package)
gen_lib_r() {  # $1 package, $2 library R.txt (empty: every symbol)
  local pkg=$1 libtxt=$2 out="$GEN/${1//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -v all="${libtxt:+0}" '
    FNR == NR { key = $2 " " $3; line[key] = $0; if (all == "") want[++n] = key; next }
    { key = $2 " " $3; if ((key in line) && !(key in got)) { got[key] = 1; want[++n] = key } }
    END {
      print "/* Generated by src/build/android-prep.sh from aapt R.txt. Do not edit. */"
      print "package " pkg ";\n\npublic final class R {\n    private R() {}"
      for (i = 1; i <= n; i++) { split(line[want[i]], f, " "); t = f[2]; if (!(t in types)) { types[t] = 1; order[++nt] = t } }
      for (j = 1; j <= nt; j++) {
        t = order[j]
        print "    public static final class " t " {\n        private " t "() {}"
        for (i = 1; i <= n; i++) {
          l = line[want[i]]; split(l, f, " ")
          if (f[2] != t) continue
          if (f[1] == "int[]") { v = l; sub(/^[^{]*/, "", v); print "        public static final int[] " f[3] " = " v ";" }
          else print "        public static final int " f[3] " = " f[4] ";"
        }
        print "    }"
      }
      print "}"
    }' "$OUT/R.txt" ${libtxt:+"$libtxt"} > "$out"
}
# the app's widget package and the chat code read the app's own resources through these R classes
LIBS+=("com.meldano.widget	" "io.rong.imkit	")
for entry in "${LIBS[@]}"; do gen_lib_r "${entry%%	*}" "${entry#*	}"; done
printf '%s\n' "$INPUTS" > "$STAMP"
