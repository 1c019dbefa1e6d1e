void main()
{
	vec4 pos = vertexRow(0.0);
	vec4 nor = vertexRow(1.0);
	vec4 uv = vertexRow(2.0);
	// the morph offset is added only to vertices that a morph moves
	vec3 p = pos.xyz + pos.w * faceVector;
	mat4 skin = boneMatrix(uv.z) * nor.w + boneMatrix(uv.w) * (1.0 - nor.w);
	gl_Position = gl_ModelViewProjectionMatrix * (skin * vec4(p, 1.0));
	normal = normalize(gl_NormalMatrix * (mat3(skin) * nor.xyz));
	texCoord = uv.xy;
	diffuse = vertexRow(3.0);
}
