#!/bin/bash
# Builds the plug-in and starts the Eclipse 4.26 IDE workbench with it installed, on the current DISPLAY.
#   ./propeditor.sh [start]           mvn package, write the runtime configuration, start the workbench
#   ./propeditor.sh config [--tests]  only write target/runtime (--tests: with the test fragment target/test-classes)
# The workspace folder is $WORKSPACE, by default target/workspace.
# The runtime is made of the bundles that the pom copies into target/bundles.
set -euo pipefail
ws=$(realpath -m "${WORKSPACE:-$(dirname "$0")/target/workspace}")
cd "$(dirname "$0")"
root=$PWD
lib=$root/target/bundles
rt=$root/target/runtime

# Manifest continuation: one item a line in, "a,\n b,\n c" out.
items() { sed '1!s/^/ /; $!s/$/,/'; }

# Export-Package items of the jars' packages at version $1.
exports() {
	local v=$1; shift
	for j; do jar tf "$j"; done | sed -n 's,/[^/]*\.class$,,p' | sort -u | tr / . | sed "s/\$/;version=\"$v\"/" | items
}

# A directory bundle $rt/$1 of the jars that follow, its manifest read from stdin.
bundle() {
	local d=$rt/$1; shift
	rm -rf "$d"; mkdir -p "$d/META-INF"
	[ $# = 0 ] || cp "$@" "$d"
	cat > "$d/META-INF/MANIFEST.MF"
}

# Three names that 4.26 requires and no Maven jar carries.
dirbundles() {
	bundle javax.annotation <<-END
	Manifest-Version: 1.0
	Bundle-ManifestVersion: 2
	Bundle-SymbolicName: javax.annotation
	Bundle-Version: 1.3.5
	Require-Bundle: jakarta.annotation-api;visibility:=reexport
	END
	bundle org.apache.batik.css "$lib"/batik-*-1.16.jar <<-END
	Manifest-Version: 1.0
	Bundle-ManifestVersion: 2
	Bundle-SymbolicName: org.apache.batik.css
	Bundle-Version: 1.16.0
	Bundle-ClassPath: $(cd "$lib" && ls batik-*-1.16.jar | items)
	Export-Package: $(exports 1.16.0 "$lib"/batik-*-1.16.jar)
	Require-Bundle: org.w3c.css.sac
	DynamicImport-Package: *
	END
	bundle org.apache.commons.jxpath "$lib"/commons-jxpath-1.3.jar <<-END
	Manifest-Version: 1.0
	Bundle-ManifestVersion: 2
	Bundle-SymbolicName: org.apache.commons.jxpath
	Bundle-Version: 1.3.0
	Bundle-ClassPath: commons-jxpath-1.3.jar
	Export-Package: $(exports 1.3.0 "$lib"/commons-jxpath-1.3.jar)
	DynamicImport-Package: *
	END
}

config() {
	dirbundles
	local b=() j
	for j in "$lib"/*.jar; do
		case ${j##*/} in
		org.eclipse.osgi-*|batik-*|commons-jxpath-*) continue;;
		org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) j=$j@2:start;;
		org.eclipse.core.runtime-*) j=$j@start;;
		esac
		b+=("reference:file:$j")
	done
	for j in "$rt"/javax.annotation "$rt"/org.apache.batik.css "$rt"/org.apache.commons.jxpath "$root"/target/classes; do
		b+=("reference:file:$j")
	done
	[ "${1:-}" != --tests ] || b+=("reference:file:$root/target/test-classes")
	mkdir -p "$rt/configuration"
	echo org.eclipse.urischeme/processedSchemes=eclipse+command > "$rt/plugin_customization.ini"
	cat > "$rt/configuration/config.ini" <<-END
	osgi.bundles=$(IFS=,; echo "${b[*]}")
	osgi.clean=true
	eclipse.application=org.eclipse.ui.ide.workbench
	eclipse.pluginCustomization=$rt/plugin_customization.ini
	END
}

case ${1:-start} in
start)
	mvn -q -B -DskipTests package
	config
	# org.eclipse.osgi's own main (java -jar) sets osgi.noShutdown, so the JVM would stay once the
	# workbench has closed: this main runs the same EclipseStarter, then shuts the framework down and exits.
	cat > "$rt/Start.java" <<-END
	public class Start {
		public static void main(String[] args) throws Exception {
			Object code = org.eclipse.core.runtime.adaptor.EclipseStarter.run(args, null);
			System.exit(code instanceof Integer ? (Integer) code : 1);
		}
	}
	END
	exec java -Dfile.encoding=UTF-8 -cp "$lib"/org.eclipse.osgi-3.18.200.jar "$rt/Start.java" \
		-configuration "$rt/configuration" -data "$ws" -consoleLog;;
config)
	config "${2:-}";;
*)
	echo "usage: $0 [start | config [--tests]]" >&2; exit 2;;
esac
