#version 120
uniform sampler2D mainTexture;
uniform sampler2D lightmapTexture;
uniform sampler2D toonTexture;
uniform sampler2D spaTexture;
uniform vec2 lightmapCoord;
uniform int enableToon;
uniform int enableSpa;
uniform int enableLightmap;
uniform vec3 lightDir;
varying vec2 texCoord;
varying vec4 diffuse;
varying vec3 normal;
