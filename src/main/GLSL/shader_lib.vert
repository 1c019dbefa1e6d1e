#version 120
// Skinning from two textures: the vertex texture (genVT: one texel column a vertex, four rows:
// position and morph flag, normal and weight, UV and two bones, diffuse colour) and the bone
// texture (genTMT: one texel column a bone, rows 3 to 0 the matrix's columns 0 to 3).
attribute float my_VertexIDX;
attribute float my_VertexIDY;
attribute vec3 faceVector;
uniform sampler2D BoneMatrixArray;
uniform float BoneNumberM4;
uniform sampler2D VertexMatrixArray;
uniform float VertexMaxX;
uniform float VertexMaxY;
varying vec2 texCoord;
varying vec4 diffuse;
varying vec3 normal;

vec4 vertexRow(float row)
{
	return texture2D(VertexMatrixArray, vec2((my_VertexIDX + 0.5) / VertexMaxX, (my_VertexIDY + row + 0.5) / VertexMaxY));
}

mat4 boneMatrix(float bone)
{
	float x = (bone + 0.5) / BoneNumberM4;
	return mat4(texture2D(BoneMatrixArray, vec2(x, 3.5 / 4.0)), texture2D(BoneMatrixArray, vec2(x, 2.5 / 4.0)),
			texture2D(BoneMatrixArray, vec2(x, 1.5 / 4.0)), texture2D(BoneMatrixArray, vec2(x, 0.5 / 4.0)));
}
